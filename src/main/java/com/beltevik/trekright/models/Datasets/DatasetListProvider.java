/*
 * Contract for anything that lists the metadata of available datasets.
 */
package com.beltevik.trekright.models.Datasets;

import java.util.List;

interface DatasetListProvider {
    List<DatasetMetadata> getDatasets();
}
