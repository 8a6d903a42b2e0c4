/*
 * Brings a pedia database and a user-data database up to data model 30, reading the current model
 * from the DATA_MODEL column of their META table. All work happens in the constructors: one takes
 * already open databases, the other opens both by path and closes them afterwards. Each database
 * is migrated in one transaction. A switch on the starting model runs every later step in order,
 * and META is then stamped with the current model. A SQLException that escapes a step rolls back
 * all of them.
 */
package com.beltevik.trekright.models.Datasets;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class Migrator {

	Context mContext;
	/**
	 * Model assumed when META cannot be read, which is how databases created before META existed
	 * are recognised.
	 */
	private static final int MIN_MODEL = 23;
	private static final int CURRENT_MODEL = 30;

	/**
	 * Migrates both databases to the current data model if needed.
	 * @param pedia
	 * @param userData
	 */
	Migrator(Context context, SQLiteDatabase pedia, SQLiteDatabase userData) {
		mContext = context;

		// Pedia is migrated before user data, and each is skipped when it already reports model
		// 30.
		int actualModel = getActualModel(pedia);
		if (actualModel != CURRENT_MODEL ) {
			migratePedia(pedia, actualModel);
		}

		actualModel = getActualModel(userData);
		if (actualModel != CURRENT_MODEL ) {
			migrateUserData(userData, actualModel);
		}
	}

	private int getActualModel(SQLiteDatabase database){

		// Starts at 23 so that a failing query, such as one on a missing META table, or an empty
		// META table reports the oldest supported model. Only the first row is read.
		int model = MIN_MODEL;

		try {
			Cursor c = database.rawQuery("SELECT `DATA_MODEL` FROM `META` ", null);

			if(c.moveToFirst())
				model = c.getInt(0);

			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	private void migratePedia(SQLiteDatabase db, Integer dataModel){
		//migrate from the given dataModel to the current one

		db.beginTransaction();
		try {
			// A model of 23 runs steps 24, 25 and 30; 24 runs 25 and 30; 25 to 27 run only 30. Any
			// other value runs no step but is still stamped 30 below.
			switch (dataModel) {
			case 23:
				migratePediaTo24(db);
				migratePediaTo25(db);
				migratePediaTo30(db);
				break;
			case 24:
				migratePediaTo25(db);
				migratePediaTo30(db);
				break;
			case 25:
			case 26:
			case 27:
				migratePediaTo30(db);
				break;
			default:
				break;
			}

			// Sets every META row. This line is reached only when no step threw, and only then is
			// the transaction marked successful.
			db.execSQL("UPDATE `META` SET `DATA_MODEL` = "+CURRENT_MODEL+";");

			db.setTransactionSuccessful();
		}
		catch (SQLException e){
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
	}

	private void migratePediaTo24(SQLiteDatabase db){
		db.execSQL("ALTER TABLE `CATEGORY` ADD `COLOR` text;");
		db.execSQL("ALTER TABLE `TYPE` ADD `COLOR` text;");
	}

	private void migratePediaTo25(SQLiteDatabase db){

	}

	private void migratePediaTo30(SQLiteDatabase db){
		// Each ALTER is tried on its own, so a failing one, such as a column that already exists,
		// does not skip the rest of this block.
		try {

			addColumn(db, "ALTER TABLE `ATTRIBUTE` ADD `HIGHLIGHTED` INTEGER NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ATTRIBUTE` ADD `COLOR` TEXT;");

			addColumn(db, "ALTER TABLE `ATTRIBUTE_CATEGORY` ADD `HIGHLIGHTED` INTEGER NOT NULL DEFAULT 0;");

			addColumn(db, "ALTER TABLE `ATTRIBUTE_REFERENCE` ADD `SELECTED` INTEGER NOT NULL DEFAULT 1;");
			addColumn(db, "ALTER TABLE `ATTRIBUTE_REFERENCE` ADD `NOTE` TEXT;");
			addColumn(db, "ALTER TABLE `ATTRIBUTE_REFERENCE` ADD `INTENSITY` INTEGER;");
			addColumn(db, "ALTER TABLE `ATTRIBUTE_REFERENCE` ADD `NOTABILITY` INTEGER;");

		}
		catch (SQLException e){
			e.printStackTrace();
		}
	}

	/**
	 * Swallows the error so that one failed ALTER, for example on a column that already exists,
	 * neither stops the caller's remaining ALTERs nor keeps the transaction from being marked
	 * successful.
	 */
	private void addColumn(SQLiteDatabase db, String sql){
		try {
			db.execSQL(sql);
		}
		catch (SQLException e){
			e.printStackTrace();
		}
	}

	private void migrateUserData(SQLiteDatabase db, Integer dataModel){

		db.beginTransaction();
		try {
			// Uses the same chaining as migratePedia: 23 runs steps 24 to 27, 26 runs only 27, and
			// any other value runs no step. The repair check and the stamp to 30 run in every
			// case.
			switch (dataModel) {
				case 23:
					migrateUserDataTo24(db);
					migrateUserDataTo25(db);
					migrateUserDataTo26(db);
					migrateUserDataTo27(db);
					break;
				case 24:
					migrateUserDataTo25(db);
					migrateUserDataTo26(db);
					migrateUserDataTo27(db);
					break;
				case 25:
					migrateUserDataTo26(db);
					migrateUserDataTo27(db);
					break;
				case 26:
					migrateUserDataTo27(db);
					break;
				default:
					break;
			}
			checkIfSomethingWentWrong(db);
			db.execSQL("UPDATE `META` SET `DATA_MODEL` = "+CURRENT_MODEL+";");
			db.setTransactionSuccessful();
		}
		catch (SQLException e){
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * adds table META and the map columns of table ITEM_NOTE
	 * @param db - database
	 */
	private void migrateUserDataTo24(SQLiteDatabase db){
		//create new table META and set it to model 23 (before migration)
		db.execSQL("CREATE TABLE IF NOT EXISTS `META` (`DATA_MODEL` integer NOT NULL);");
		// The row holds 23 only briefly, because the UPDATE at the end of migrateUserData sets it
		// to 30 when the transaction commits.
		db.execSQL("INSERT INTO `META` (`DATA_MODEL`) VALUES ( "+MIN_MODEL+");");

		// These ALTERs go through execSQL directly, so an existing column throws and rolls back
		// the whole user-data migration.
		db.execSQL("ALTER TABLE `ITEM_NOTE` ADD `ON_MAP` integer NOT NULL DEFAULT 0;");
		db.execSQL("ALTER TABLE `ITEM_NOTE` ADD `latitude` real;");
		db.execSQL("ALTER TABLE `ITEM_NOTE` ADD `longitude` real;");
	 }

	private void migrateUserDataTo25(SQLiteDatabase db){
		db.execSQL("ALTER TABLE `FLAG` ADD `COLOR` text;");
	}

	private void migrateUserDataTo26(SQLiteDatabase db){
		// Unlike step 27, this step is not guarded, so a failure here rolls back the whole
		// user-data migration.
		db.execSQL("ALTER TABLE `ROUTE` ADD COLUMN `IS_PREDEFINED` integer NOT NULL DEFAULT 0;");
	}

	private void migrateUserDataTo27(SQLiteDatabase db){
		// Each column is added on its own through addColumn, so one that already exists does not
		// block the others.
		try {
			addColumn(db, "ALTER TABLE `ROUTE` ADD `ASCENT_ROUTE` real NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `DESCENT_ROUTE` real NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `DISTANCE_ROUTE` real NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `DISTANCE_AVERAGE_STAGE` real NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `DISTANCE_MIN_STAGE` real NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `DISTANCE_MAX_STAGE` real NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `NUMBER_OF_MIN_STAGE` INTEGER NOT NULL DEFAULT 0;");
			addColumn(db, "ALTER TABLE `ROUTE` ADD `NUMBER_OF_MAX_STAGE` INTEGER NOT NULL DEFAULT 0;");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try{
			// Kept in its own try so that a failure creating the cache table does not undo the
			// column additions before it.
			db.execSQL("CREATE TABLE IF NOT EXISTS 'ROUTE_RES_CACHE' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"'RESOURCE_ID' INTEGER NOT NULL ," +
					"'ROUTE_ID' INTEGER NOT NULL );");
		} catch (SQLException e){
			e.printStackTrace();
		}
	}

	//// Checking is update successful

	// Re-applies parts of the update that may have failed

	void checkIfSomethingWentWrong(SQLiteDatabase db) {
		checkIfUpdateOfRoutesWasCompleted(db);
	}

	// Rechecks the ROUTE columns added by migrations 26 and 27 and adds them if they are missing
	void checkIfUpdateOfRoutesWasCompleted(SQLiteDatabase db) {
		// Probes with a query: selecting a missing column throws SQLException, which triggers the
		// add. The cursor is closed at once because only success matters.
		try {
			db.rawQuery("SELECT T.\"IS_PREDEFINED\" FROM \"ROUTE\" T  ;", null).close();
		} catch (SQLException e) {
			e.printStackTrace();
			db.execSQL("ALTER TABLE `ROUTE` ADD COLUMN `IS_PREDEFINED` integer NOT NULL DEFAULT 0;");
		}

		try {
			// Only ASCENT_ROUTE is probed, and when it is missing all eight step-27 columns are
			// added. An ALTER that fails here throws out of this method and rolls back the
			// migration.
			db.rawQuery("SELECT T.\"ASCENT_ROUTE\" FROM \"ROUTE\" T  ;", null).close();
		} catch (SQLException e) {
			e.printStackTrace();
			db.execSQL("ALTER TABLE `ROUTE` ADD `ASCENT_ROUTE` real NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `DESCENT_ROUTE` real NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `DISTANCE_ROUTE` real NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `DISTANCE_AVERAGE_STAGE` real NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `DISTANCE_MIN_STAGE` real NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `DISTANCE_MAX_STAGE` real NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `NUMBER_OF_MIN_STAGE` INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE `ROUTE` ADD `NUMBER_OF_MAX_STAGE` INTEGER NOT NULL DEFAULT 0;");
		}
	}

//constructor
Migrator(Context mContext, String databasePath, String userDataPath) {
	// Uses mode 0 for both databases. openOrCreateDatabase creates an empty file when none exists
	// at the path.
	this.mContext = mContext;
	SQLiteDatabase pedia = null;
	SQLiteDatabase userData = null;
	try {
		pedia = mContext.openOrCreateDatabase(databasePath, 0, null);
		int actualModel = getActualModel(pedia);
		if (actualModel != CURRENT_MODEL ) {
			migratePedia(pedia, actualModel);
		}

		// The user-data database is opened only after the pedia migration has finished.
		userData = mContext.openOrCreateDatabase(userDataPath, 0, null);
		actualModel = getActualModel(userData);
		if (actualModel != CURRENT_MODEL ) {
			migrateUserData(userData, actualModel);
		}
	}
	finally {
		// Both handles are closed even when opening or migrating throws, and the exception still
		// propagates to the caller.
		if (pedia != null && pedia.isOpen()) {
			pedia.close();
		}
		if (userData != null && userData.isOpen()) {
			userData.close();
		}
	}
}
}
