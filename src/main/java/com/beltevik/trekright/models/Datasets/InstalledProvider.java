/*
 * Builds the list of datasets installed in local storage, plus a filtered view of it, both once in
 * the constructor. Each dataset folder is opened as a Dataset, invalid ones are dropped, and the
 * metadata of the rest is sorted by name. The saved filter is then applied to that sorted list.
 * Neither list is rebuilt afterwards, so a new provider is needed to see installs or removals.
 */
package com.beltevik.trekright.models.Datasets;

import android.content.Context;

import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.filter.FilterSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public final class InstalledProvider implements DatasetListProvider {

	private List<DatasetMetadata> mDatasets = new ArrayList<>();
	private List<DatasetMetadata> mFilteredDatasets = new ArrayList<>();
	private Context mContext;

	public InstalledProvider(Context context) {
		mContext = context;
		mDatasets = rebuildList();
		mFilteredDatasets = filterItems(mDatasets);
	}

	/**
	 * Each non-empty criterion must match: the type must be listed, the region must be listed, and
	 * the item's parsed keywords must include every filter keyword. An empty criterion is ignored.
	 * When no filter file exists, the same list object is returned unfiltered.
	 */
	private List<DatasetMetadata> filterItems(List<DatasetMetadata> items) {
		String path = AppStorage.getJsonPath("Datasets.Installed");
		if (!new File(path).exists()) {
			return items;
		}

		FilterSettings filter = FilterSettings.load(path);

		List<DatasetMetadata> results = new ArrayList<>();

		HashSet<String> keywords = null;
		if (filter.keywords.size() > 0) {
			keywords = new HashSet<>(filter.keywords);
		}

		for (DatasetMetadata item : items) {
			if ((filter.types.size() > 0) && (!filter.types.contains(item.getType()))) continue;
			if ((filter.regions.size() > 0) && (!filter.regions.contains(item.getRegion()))) continue;
			if (keywords != null && !new HashSet<>(item.keywordsParsed()).containsAll(keywords) )
				continue;

			results.add(item);
		}

		return results;
	}

	private List<DatasetMetadata> rebuildList() {
		List<File> datasetFolders = AppStorage.listDatasets();

		List<DatasetMetadata> datasetMetadata = new ArrayList<>();

		for (File folder : datasetFolders) {
			Dataset dataset = new Dataset(mContext, folder.getName());
			if (!dataset.isValid()) continue;
			datasetMetadata.add(dataset.getMetadata());
		}

		Collections.sort(datasetMetadata, new Comparator<DatasetMetadata>() {
			@Override
			public int compare(DatasetMetadata m1, DatasetMetadata m2) {
				// Uses plain String.compareTo, so the order is case-sensitive.
				return m1.getName().compareTo(m2.getName());
			}
		});

		return datasetMetadata;
	}

	@Override
	public List<DatasetMetadata> getDatasets() {
		return mDatasets;
	}

	public List<DatasetMetadata> getFilteredDatasets() {
		return mFilteredDatasets;
	}

	/**
	 * Searches the unfiltered list by reference id and returns null when none matches.
	 */
	public DatasetMetadata getItem(String datasetId) {
		if (null == mDatasets) {
			return null;
		}

		for (DatasetMetadata item : mDatasets) {
			if (item.getReference_id().equals(datasetId)) {
				return item;
			}
		}

		return null;
	}
}
