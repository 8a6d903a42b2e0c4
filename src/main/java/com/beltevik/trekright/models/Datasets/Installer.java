/*
 * Installs datasets into their per-dataset storage folder, either from folders bundled under the
 * apk assets or from a downloaded zip, and removes them again. InstallerHelper picks the source by
 * whether a file was passed. Both paths first create a newdataset marker file in the target
 * folder, then send pedia.sqlite and user_data.sqlite to their own database paths and every other
 * file into the folder. An existing user_data database is kept unless the override_user_data
 * resource is true. Errors are printed, not thrown, so callers are not told when an install stops
 * midway.
 */
package com.beltevik.trekright.models.Datasets;

import android.content.Context;

import com.trekopedia.trailsmart.R;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.MapObbInstaller;
import com.beltevik.trekright.helpers.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Installer {

	private Context mContext;

	public Installer(Context context){
		mContext = context;
	}

	/**
	 * createNewFile leaves an existing marker untouched, and throws IOException when the folder
	 * itself is missing.
	 */
	private void createAMarkerForAnUpdatedDataset(String dirToCheck) throws IOException{
		String filename = dirToCheck+File.separator+"newdataset";
		new File(filename).createNewFile();
	}

	/**
	 * Children are deleted first because a directory must be empty before delete succeeds. A path
	 * that does not exist is a no-op.
	 */
	public static void recursiveDelete(File fileOrDirectory) {
		if(!fileOrDirectory.exists())
			return;

		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				recursiveDelete(child);
		}

		fileOrDirectory.delete();
	}

	/**
	 * Install dataset from downloaded zip file. Zip file is deleted once it has been unpacked.
	 */
	public void installDataset(String datasetId, File finstall){
		new InstallerHelper(mContext, datasetId, finstall).install();
	}

	/**
	 * Install all prebuilt datasets from apk. To change the set of installed assets, modify BuildinDatasets folder under assets.
	 */
	public void installPrebuild(){
		String[] buildinDatasets = AppStorage.listAssets(mContext, "BuildinDatasets");

		for (String item : buildinDatasets) {
			// A null source makes InstallerHelper copy from assets rather than from a download.
			new InstallerHelper(mContext, item, null).install();
		}
	}

	public void uninstallDataset(String datasetId) {
		new UninstallerHelper(datasetId).uninstall();
	}

	private final class UninstallerHelper {
		private String mDatasetId;

		private UninstallerHelper(String datasetId) {
			mDatasetId = datasetId;
		}

		private void uninstall(){
			AppStorage.deleteRecursively( new File( AppStorage.getDatasetDir(mDatasetId) ) );
		}
	}

	private final class InstallerHelper {
		private String mDatasetId;
		private File mSource;
		private Boolean userDataCleanInstall = false;
		private Context mContext;

		private InstallerHelper(Context context, String datasetId, File source) {
			mDatasetId = datasetId;
			mSource = source;
			mContext = context;
			// When true, a bundled or downloaded user_data.sqlite replaces the existing one. When
			// false, the user's data is kept.
			userDataCleanInstall = context.getResources().getBoolean(R.bool.override_user_data);
		}

		private void install(){
			if (null == mSource) {
				installFromAssets();
			} else {
				installFromDownloads();
			}
		}

		private void installFromAssets(){

			try {
				String assetPath = "BuildinDatasets"+File.separator+mDatasetId+File.separator;

				String targetDir = AppStorage.getDatasetDir(mDatasetId);
				String targetFileName;

				createAMarkerForAnUpdatedDataset(targetDir);

				// Any exception ends the whole loop, leaving the files already copied in place.
				for (String sourceFileName : mContext.getAssets().list("BuildinDatasets"+File.separator+mDatasetId))	{
					if(sourceFileName.equals("pedia.sqlite")){
						targetFileName =  AppStorage.getPediaDbPath(mDatasetId);
					}
					else if(sourceFileName.equals("user_data.sqlite")){
						targetFileName =  AppStorage.getUserDataDbPath(mDatasetId);
						// Skipping here keeps the existing user database when a dataset is
						// reinstalled or updated.
						if(new File(targetFileName).exists() && !userDataCleanInstall)
							continue;
					}
					else{
						targetFileName = targetDir+File.separator+sourceFileName;
					}


					File of = new File( targetFileName );
					of.createNewFile();

					//save to file
					MapObbInstaller.copyStream(mContext, mContext.getAssets().open(assetPath+sourceFileName), targetFileName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		private void installFromDownloads(){
			try {
				// Load to some temp dir
				File tempDir = new File( AppStorage.getTempDirPrefix() + mDatasetId );

				// Clearing an older unpack first keeps stale files from being copied into the
				// dataset.
				if (tempDir.exists()) {
					recursiveDelete(tempDir);
				}

				if(!mSource.exists())
					return;

				ZipUtils.unzip(mSource, tempDir);
				// The zip is deleted right after unpacking, before any copy, so a failed copy
				// cannot be retried from it.
				mSource.delete();

				// -- copy files

				String targetDir = AppStorage.getDatasetDir(mDatasetId);
				createAMarkerForAnUpdatedDataset(targetDir);
				File[] files = tempDir.listFiles();

				if (files == null)
					return;

				String targetFileName;
				for (File file : files) {
					// Only top-level regular files are copied; subfolders inside the zip are
					// skipped.
					if (!file.isFile())
						continue;

					String sourceFileName = file.getName();

					if(sourceFileName.equals("pedia.sqlite")){
						targetFileName =  AppStorage.getPediaDbPath(mDatasetId);
					}
					else if(sourceFileName.equals("user_data.sqlite")){
						targetFileName =  AppStorage.getUserDataDbPath(mDatasetId);
						if(new File(targetFileName).exists() && !userDataCleanInstall)
							continue;
					}
					else{
						targetFileName = targetDir+File.separator+sourceFileName;
					}


					File of = new File( targetFileName );
					of.createNewFile();

					//save to file
					MapObbInstaller.copyStream(mContext, new FileInputStream(file), targetFileName);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
