/*
 * Drives the data wizard's pages by choosing, from the shared WizardState mode, how many pages
 * exist and which row adapter each page shows. It also turns page actions into a system file
 * picker, a send intent or a dataset download, all started on the hosting activity. Every page
 * adapter is given this pager and reads or changes its public state, so a choice made on one page
 * (mode, file name parts, source, target) is what onPageAction later acts on. Picker and send
 * results go to the activity under request codes 42 (open), 43 (create) and 15000 (send).
 */
package com.beltevik.trekright.UseCases.UserDataWizard.pager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beltevik.trekright.UseCases.UserDataWizard.UserDataWizardActivity;
import com.beltevik.trekright.UseCases.UserDataWizard.UserDataExporter;
import com.beltevik.trekright.UseCases.UserDataWizard.WizardState;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.ExportListAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.ExportSummaryAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.FileLocationAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.ImportListAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.ModeSwitchAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.ProgressAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.SourceAdapter;
import com.beltevik.trekright.UseCases.UserDataWizard.pager.adapters.WizardAdapter;
import com.beltevik.trekright.helpers.AppStorage;
import com.beltevik.trekright.helpers.DateFormats;
import com.beltevik.trekright.helpers.FeedbackIntents;

import java.io.File;
import java.util.Date;

import org.json.JSONException;

public class UserDataWizardPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Hosting activity: the Context for page adapters and toasts, and the object that starts
     * pickers, sends and downloads.
     */
    private UserDataWizardActivity activity;

    /**
     * Shared with every page adapter, which reach it through their wizard reference and read or
     * change it directly.
     */
    public WizardState state;

    public UserDataWizardPagerAdapter(FragmentManager fragmentManager,
                                      UserDataWizardActivity activity,
                                      WizardState state) {
        super(fragmentManager);

        this.activity = activity;
        this.state = state;
    }

    /**
     * The name is kept in state.message; for a non-local import source onPageAction passes it to
     * downloadDataset.
     */
    public void setFileName(String fileName) {
        state.message = fileName;
    }

    /**
     * The prefix goes to state.url and the append-date flag to state.ready; the export action
     * unboxes the flag, so it must be non-null before that action runs.
     */
    public void setFileNameParts(String prefix, Boolean append) {
        state.url = prefix;
        state.ready = append;
    }

    /**
     * With append set, "trek" becomes "trek-" plus a DateFormats timestamp plus ".zip"; without it
     * the name is returned unchanged, with no extension added.
     */
    private String buildFileName(String name, boolean append) {
        if (append) {
            Date time = new Date();
            return String.format("%s-%s.zip", name, DateFormats.formatForFileName(time));
        } else {
            return name;
        }
    }



    /**
     * Action codes depend on the mode: in EXPORT only action 3 does anything, in any other mode
     * only action 2 does, and every other code is ignored.
     */
    public void onPageAction(int action) {
        switch (state.mode) {
            case EXPORT:
                switch (action) {
                    case 3:
                        String exportFileName = buildFileName(
                                state.url,
                                state.ready);

                        // A FILES target lets the user choose where to save through the document
                        // picker; any other target writes the archive to a temp path and shares
                        // it.
                        if (state.target == WizardState.TargetType.FILES) {
                            createExportFile(exportFileName);
                        } else {
                            String fullPath = AppStorage.getTempFilePath(exportFileName);
                            UserDataExporter userDataExporter = new UserDataExporter(activity, state);

                            try {
                                // exportToFile returns the written File, which is handed to the
                                // send intent, so nothing is sent unless the export finished
                                // without a JSONException.
                                File file = userDataExporter.exportToFile(fullPath);
                                Intent sendIntent = FeedbackIntents.createDataExportIntent(
                                        activity,
                                        file);

                                activity.startActivityForResult(sendIntent,
                                        15000);
                            } catch (JSONException e) {
                                // On a JSONException nothing is started; the stack trace is
                                // printed and the user is told the export did not complete.
                                e.printStackTrace();
                                Toast.makeText(activity, "Export failed", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                }
                break;

            default:
                switch (action) {
                    case 2:
                        // A local source opens the file picker; any other source downloads by the
                        // name stored through setFileName, with null passed on as an empty string.
                        if (state.source == WizardState.SourceType.LOCALY) {
                            openImportFile();
                        } else {
                            String fileName = state.message;

                            if (fileName == null) {
                                fileName = "";
                            }

                            activity.downloadDataset(fileName);
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Opens the create-document picker for a zip, pre-filled with fileName, with the result
     * arriving under request code 43; below KITKAT nothing is started.
     */
    private void createExportFile(String fileName) {
        int sdk_int = Build.VERSION.SDK_INT;

        if (sdk_int >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");

            // EXTRA_INITIAL_URI is only honoured from Oreo on, so the Downloads hint is added
            // there and skipped when that directory is null.
            if (sdk_int >= Build.VERSION_CODES.O) {
                File fileLoc = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);

                if (fileLoc != null) {
                    Uri uri = Uri.fromFile(fileLoc);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                }
            }

            intent.putExtra(Intent.EXTRA_TITLE, fileName);

            activity.startActivityForResult(intent, 43);
        }
    }

    void openImportFile() {
        int sdk_int = Build.VERSION.SDK_INT;

        if (sdk_int >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (sdk_int >= Build.VERSION_CODES.O) {
                File fileLoc = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);

                if (fileLoc != null) {
                    Uri uri = Uri.fromFile(fileLoc);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                }
            }

            intent.setType("application/*");

            activity.startActivityForResult(intent, 42);
        }
    }

    @Override
    public int getCount() {
        // Export has five pages and every other mode six; these counts must match the position
        // cases in getItem.
        if (state.mode == WizardState.Mode.EXPORT) {
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * Export pages are mode switch, section list, file location, progress, summary; import pages
     * are mode switch, source, progress, section list, progress, summary. Any unmapped position
     * falls back to a progress page.
     */
    @Override
    public Fragment getItem(int position) {
        WizardAdapter adapter;

        switch (state.mode) {
            case EXPORT:
                switch (position) {
                    case 0:
                        adapter = new ModeSwitchAdapter(activity, this);
                        break;

                    case 1:
                        adapter = new ExportListAdapter(activity, this);
                        break;

                    case 2:
                        adapter = new FileLocationAdapter(activity, this);
                        break;

                    case 4:
                        adapter = new ExportSummaryAdapter(activity, this);
                        break;

                    case 3:
                    default:
                        adapter = new ProgressAdapter(activity, this);
                        break;
                }
                break;

            case IMPORT:
            default:
                switch (position) {
                    case 0:
                        adapter = new ModeSwitchAdapter(activity, this);
                        break;

                    case 1:
                        adapter = new SourceAdapter(activity, this);
                        break;

                    case 3:
                        adapter = new ImportListAdapter(activity, this);
                        break;

                    case 5:
                        adapter = new ExportSummaryAdapter(activity, this);
                        break;

                    case 2:
                    case 4:
                    default:
                        adapter = new ProgressAdapter(activity, this);

                        break;

                }

                break;
        }

        return WizardPageFragment.newInstance(adapter);
    }

    // Forces all pages to be recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // With every page reported as gone, a mode switch can change the page count from five to
        // six and back without old pages keeping their positions.
        return POSITION_NONE;
    }
}
