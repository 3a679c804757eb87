/*
 * Hides picked audio files by copying each one into a hidden folder under external storage that
 * holds a .nomedia marker. It records the original name and path in GalleryDatabase, deletes the
 * original, and later removes the original's media store row. refresh re-reads the hidden folder
 * into listFile and the parallel imagePaths and imageNames lists, then installs a new ImageAdapter
 * on the ListView. A long-press menu acts on one row and a multi-choice action mode acts on the
 * checked rows; both offer share, delete and unhide, and the long-press menu also opens a file in
 * a viewer. Both menus map a list row to listFile with a shift of one, so they depend on listFile
 * still holding the listing read by the latest refresh.
 */
package com.misavio.photolock;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misavio.photolock.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import lock.audio.video.files.R;

public class AudioView extends ActionBarActivity {
    /**
     * The list view is looked up again on every refresh; onCreate calls refresh before it
     * registers the context menu and click listener, so the field is set by then.
     */
    ListView imagegrid;
    /**
     * Created in onCreate and used only to post the delayed media store cleanup after a file is
     * hidden.
     */
    Handler handler;
    /**
     * Replaced on every refresh; the new adapter's constructor also resets mSelectedItemsIds, so
     * any earlier selection is dropped.
     */
    private ImageAdapter imageAdapter;
    AdView adView;
    RelativeLayout adlay;
    View adlay1;
    File file;
    /**
     * Each hide or unhide builds one scanner for the source file and one for the target file; the
     * fields only keep the latest pair.
     */
    SingleMediaScanner srcScanner, targetScanner, movedSrcScanner, movedTargetScanner;
    GalleryDatabase db;
    /**
     * share1 is the hidden file and share2 its temporary .mp3 name during a single-row share;
     * request code 55 renames share2 back to share1.
     */
    File share1, share2;
    File my_dir, my_dir1;
    /**
     * Set at each action click to the adapter's own selection array, not a copy, so it holds the
     * positions checked at that moment.
     */
    SparseBooleanArray selected;
    /**
     * Keys are list row positions; only checked rows are stored, because unchecking deletes the
     * key.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Parallel lists for a multi-row share: files1[i] is a hidden file and files2[i] its .mp3
     * rename; request code 56 undoes each pair by index.
     */
    ArrayList<File> files1 = new ArrayList<File>();
    ArrayList<File> files2 = new ArrayList<File>();
    /**
     * Scratch text for rebuilding the folder of a picked file; it is reset to empty after each
     * file.
     */
    String dirPrefix = "";
    /**
     * Scratch text for rebuilding an original folder during unhide; it is reset right after the
     * File is made from it.
     */
    String restoreDirPath = "";

    //---------- Code for picking up songs ----------//

    public void click(View v) {
        // onActivityResult treats a result code equal to RESULT_LOAD_IMG as a pick, so the
        // picker's result code, not this request code, selects that branch.
        Intent i = new Intent(AudioView.this, MultiAudioSelectActivity.class);
        startActivityForResult(i, RESULT_LOAD_IMG);
    }

    //---------- Hidden audio file locations ----------//

    String[] path, name, title1;                                                  // Paths, display names and titles of the picked files

    /**
     * imagePaths and imageNames share indexes with the list rows: row p shows imageNames[p] and a
     * plain tap opens imagePaths[p].
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    ArrayList<String> imageNames = new ArrayList<String>();

    /**
     * Raw listing of a folder, shared by getFromSdcard and every menu handler; onActivityResult
     * also overwrites it with a source folder's listing until the next refresh.
     */
    File[] listFile;
    private static int RESULT_LOAD_IMG = 1;
    String NOMEDIA_FILE = ".nomedia";
    /**
     * Holds the database row for the file being unhidden; both unhide branches close it after the
     * copy.
     */
    Cursor currentCursor;

    // Lists the hidden audio files, skipping the .nomedia marker

    public void getFromSdcard() {
        // When this folder does not exist, both lists stay as refresh left them, so the list shows
        // no rows and listFile keeps its previous value.
        File file = new File(
                Environment.getExternalStorageDirectory(), "/data/.Lock/audio/");
        if (file.isDirectory()) {
            listFile = file.listFiles();
            // The marker first, then the rest by name, so list row p is listFile[p + 1]
            Arrays.sort(listFile, Utils.MARKER_FIRST);
            for (int i = 0; i < listFile.length; i++) {
                // The marker gets no row. For example, a sorted listing of .nomedia, a.alk and
                // b.alk gives rows 0 and 1, which map to listFile[1] and listFile[2].
                if(listFile[i].getName().equals(NOMEDIA_FILE)) continue;
                imagePaths.add(listFile[i].getAbsolutePath());
                imageNames.add(listFile[i].getName());
            }
        }
    }


    //---------- When user picks any audio file this method will be called automatically ----------//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Index into the path, name and title1 arrays, advanced once per picked file.
        int pos = 0;
        try {
            // Compares the result code, not the request code; the share chooser results come back
            // under request codes 55 and 56.
            if (resultCode == RESULT_LOAD_IMG) {
                imagePaths.clear();                 // Here it is clearing the old path data which was saved
                // When no intent comes back, these lookups throw and the outer catch shows the
                // generic toast.
                String data = i.getExtras().getString("data");
                String title = i.getExtras().getString("title");
                String display = i.getExtras().getString("display");
                // data, display and title are lists joined with the picker's SEPARATOR, a character
                // that no name holds, so path, name and title1 stay aligned by index.
                path = data.split(MultiPhotoSelectActivity.SEPARATOR);
                name = display.split(MultiPhotoSelectActivity.SEPARATOR);                // Fetching file names into array
                title1 = title.split(MultiPhotoSelectActivity.SEPARATOR);
                while (pos < path.length) {
                    // Splitting on "/" and joining all parts but the last gives the parent folder
                    // with a trailing slash. For example, "/sdcard/Songs/x.mp3" splits into "",
                    // "sdcard", "Songs" and "x.mp3", which rebuilds as "/sdcard/Songs/".
                    String[] split = path[pos].split("/");

                    for (int j = 0; j < split.length - 1; j++) {
                        dirPrefix += split[j] + "/";
                    }
                    File file = new File(dirPrefix);

                    // Adds the picked path only when it appears in its folder's listing; refresh
                    // later rebuilds imagePaths from the hidden folder anyway.
                    if (file.isDirectory()) {
                        listFile = file.listFiles();

                        for (int j = 0; j <= listFile.length - 1; j++) {

                            if (path[pos].equals(listFile[j].toString())) {
                                imagePaths.add(listFile[j].getAbsolutePath());
                            }
                        }
                    }
                    // dirPrefix is a field that the loop above keeps appending to, so it must be
                    // cleared before the next picked file.
                    dirPrefix = "";
                    try {                                                               // This part of code will make file invisible in SD Card
                        // The hidden folder and its marker are made on every pick; createNewFile
                        // just returns false when the marker already exists.
                        my_dir = new File(Environment.getExternalStorageDirectory(), "/data/.Lock/audio");

                        if (!my_dir.exists()) {
                            my_dir.mkdirs();
                        }
                        file = new File(my_dir, NOMEDIA_FILE);
                        file.createNewFile();

                    } catch (Exception e) {
                    }


                    // It will copy the file

                    try {
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            final File file1 = new File(path[pos] + "");
                            // The hidden copy is named after the title with ".alk" appended, and
                            // numbered when a hidden file holds that name already.
                            String hiddenName = Utils.freeName(my_dir, title1[pos], ".alk");
                            // The target sits in the hidden folder under the free name, so earlier
                            // hidden files are not overwritten.
                            File file2 = new File(my_dir + "/" + hiddenName);

                            in = new FileInputStream(file1);
                            out = new FileOutputStream(file2);
                            try {
                                // The database row is written before the copy, and an insert
                                // failure is only printed, so the copy goes ahead without a row;
                                // such a file unhides into the recover folder.
                                db.insertAudio(name[pos], hiddenName, path[pos], "/data/.Lock/audio");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Copies in 1024-byte chunks; read returns -1 at end of file, which
                            // ends the loop.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.close();
                            // The original is deleted only after the whole copy has finished and
                            // both streams are closed; if the copy throws, control skips to the
                            // catch and the original stays.
                            file1.getCanonicalFile().delete();

                            srcScanner = new SingleMediaScanner(getApplicationContext(), file1);
                            targetScanner = new SingleMediaScanner(getApplicationContext(), file2);
                            // Refreshing here re-reads the hidden folder, which also replaces the
                            // source listing that was just stored in listFile.
                            refresh();
                            // file is the local from the folder check, reassigned to the marker
                            // above, so this makes sure the marker still exists.
                            file.createNewFile();

                            // Removes the original file's media store entry after the scanners had time to run
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String originalPath = file1.getAbsolutePath();
                                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    ContentResolver resolver = getApplicationContext().getContentResolver();
                                    Cursor cursor = resolver.query(uri, new String[]{"_id"}, "_data = ?",
                                            new String[]{originalPath}, null);
                                    if (cursor.moveToFirst()) {
                                        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                        resolver.delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
                                    }
                                    cursor.close();
                                }
                            }, 5000L);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after both success and failure; on success the streams were
                            // already closed, and closing them again has no effect.
                            if (in != null) in.close();
                            if (out != null) out.close();
                        }

                    } catch (Exception e) {

                    }

                    pos++;
                }
                // One final refresh after all picked files so the list shows every new hidden
                // file.
                refresh();
            } else if (requestCode == 55) {
                // The share chooser has returned, so the temporary .mp3 name is turned back into
                // the hidden name.
                share2.renameTo(share1);
            }
            else if (requestCode == 56) {
                // Undoes every rename made by multi-row shares, pairing files2[i1] back to
                // files1[i1].
                for (int i1 = 0; i1 < files1.size(); i1++) {
                    files2.get(i1).renameTo(files1.get(i1));
                }
                refresh();
            } else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    //---------- Listener to recognize when user is long pressing on an item ----------//

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Select Action");
        MenuInflater menuInflater = getMenuInflater();
        // Called on a long press because onCreate registers the list for a context menu.
        menuInflater.inflate(R.menu.audio_menu, menu);
    }


    //---------- Listener to recognize when user selects a context menu option ----------//

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retVal = true;
        // info.position is the long-pressed row, the same index used by imagePaths and imageNames.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.share:
                String dest = "";
                int pos = info.position;
                // The menu position is shifted by one into listFile, so row p is read from
                // listFile[p + 1]: getFromSdcard sorts the marker to listFile[0].
                String path = listFile[pos + 1].getName();
                // Joins every dot-separated part except the last without dots. For example,
                // "song.alk" gives "song" and "my.song.alk" gives "mysong".
                String split[] = path.split("\\.");
                for (int i = 0; i < split.length - 1; i++) {
                    dest = dest + split[i];
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share1 = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + path);
                share2 = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + dest + ".mp3");
                // The file is renamed, not copied, to an .mp3 name for sharing; onActivityResult
                // renames it back when the chooser returns with request code 55.
                share1.renameTo(share2);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(share2));
                startActivityForResult(Intent.createChooser(share, "Share Image"), 55);
                break;
            case R.id.delete:


                pos = info.position;
                path = listFile[pos + 1].getName();
                file = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + path);
                // Only the file is removed here; the list is then rebuilt from the folder.
                file.delete();
                refresh();


                break;
            case R.id.unhide:


                pos = info.position;
                path = listFile[pos + 1].getName();

                // The database row is looked up by the hidden file name, as written by insertAudio
                // when the file was hidden.
                currentCursor = db.selectAudio(listFile[pos + 1].getName());
                if (currentCursor.getCount() != 0) {
                    currentCursor.moveToFirst();
                    // Column 1 holds the original display name, column 3 the full original path
                    // and column 4 the hidden folder. The column order must match the insertAudio
                    // arguments.
                    String originalName = currentCursor.getString(1);
                    String originalPath = currentCursor.getString(3);
                    String hiddenDir = currentCursor.getString(4);
                    // Same split-and-join step as in onActivityResult, applied to the stored
                    // original path.
                    String split1[] = originalPath.split("/");
                    // The loop drops the file name and rebuilds the folder the file came from,
                    // whatever its storage root. For example, "/storage/emulated/0/Music/a.mp3"
                    // gives "/storage/emulated/0/Music/".
                    for (int i = 0; i < split1.length - 1; i++) {
                        restoreDirPath = restoreDirPath + split1[i] + "/";
                    }
                    my_dir = new File(restoreDirPath);
                    restoreDirPath = "";
                    if (!my_dir.exists()) {
                        my_dir.mkdirs();
                    }

                    try {

                        // The hidden file is read from the folder saved in column 4, joined with
                        // the listed name.
                        File file1 = new File(Environment.getExternalStorageDirectory() + hiddenDir + "/" + path);
                        Toast.makeText(getApplicationContext(), file1.getAbsolutePath(), 5000).show();
                        // Restores the file under its original display name inside its original
                        // folder, creating that folder above when needed.
                        File file2 = new File(my_dir + "/" + originalName);
                        InputStream in1 = new FileInputStream(file1);
                        OutputStream out1 = new FileOutputStream(file2);
                        byte[] buf1 = new byte[1024];
                        int len1;
                        while ((len1 = in1.read(buf1)) > 0) {
                            out1.write(buf1, 0, len1);
                        }
                        in1.close();
                        out1.close();
                        // The hidden copy is deleted only after the full copy has finished; an
                        // exception skips this step and the catch just prints it.
                        file1.delete();
                        currentCursor.close();
                        movedSrcScanner = new SingleMediaScanner(getApplicationContext(), file1);
                        movedTargetScanner = new SingleMediaScanner(getApplicationContext(), file2);
                        refresh();

                        System.out
                                .println("File is copied successful!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No database row for this name: the file is restored under its base name with
                    // ".mp3" into a recover folder on external storage, and the same join rule as
                    // for sharing builds the base name.
                    String dest2 = "";
                    split = path.split("\\.");
                    for (int j = 0; j < split.length - 1; j++) {
                        dest2 = dest2 + split[j];
                    }
                    my_dir = new File(Environment.getExternalStorageDirectory(), "Pictures/recover/");
                    if (!my_dir.exists()) {
                        my_dir.mkdirs();
                    }

                    try {

                        File file1 = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + path);
                        File file2 = new File(my_dir + "/" + dest2 + ".mp3");
                        InputStream in1 = new FileInputStream(file1);
                        OutputStream out1 = new FileOutputStream(file2);
                        byte[] buf1 = new byte[1024];
                        int len1;
                        while ((len1 = in1.read(buf1)) > 0) {
                            out1.write(buf1, 0, len1);
                        }
                        in1.close();
                        out1.close();
                        file1.delete();
                        currentCursor.close();
                        movedSrcScanner = new SingleMediaScanner(getApplicationContext(), file1);
                        movedTargetScanner = new SingleMediaScanner(getApplicationContext(), file2);
                        refresh();
                        Toast.makeText(getApplicationContext(), "Audio is moved to" + my_dir, 5000).show();
                        System.out
                                .println("File is copied successful!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.chooseviewer:


                pos = info.position;
                path = listFile[pos + 1].getName();

                // Opens the hidden file directly, under its hidden name, with any app that handles
                // audio.
                file = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + path);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(intent);

                break;

            default:
                // Returning false lets other handlers process menu items this menu does not own.
                retVal = false;
                break;
        }
        return retVal;
    }



    //---------- On creating this Activity ----------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiolist);
        // The top ad area is hidden when Navigate.isInternetPresent is false; any failure here is
        // ignored, so the screen still loads.
        try{adlay=(RelativeLayout)findViewById(R.id.adlay);
        adlay1=findViewById(R.id.topad);
        if(!Navigate.isInternetPresent){
            adlay1.setVisibility(View.GONE);
        }
        }catch(Exception e){}

        try {

            // banner Ad
            adView = (AdView) findViewById(R.id.adView);
            // A failed banner ad load is ignored and does not stop the activity from starting.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

        } catch (Exception e) {
        }

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.colorPrimary));
        // The handler and database must exist before any pick result or menu action arrives;
        // refresh must run before the listener lines below because it assigns imagegrid.
        handler = new Handler();
        db = new GalleryDatabase(getApplicationContext());
        refresh();
        registerForContextMenu(imagegrid);

        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> Parent,
                                    View view, int position, long id) {
                // In multi-select a tap only checks the row; otherwise it opens that row's hidden
                // file, taken from imagePaths at the same index.
                if (ischecked) {
                    imagegrid.setItemChecked(position, true);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(imagePaths.get(position))), "audio/*");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Whether multi-select is on; each instance starts with it off, as its options menu does.
     */
    boolean ischecked = false;


    //---------- Creating Set of Menus which are designed in XML ----------//
    //-------------------------- As this menu is created on top ---------------------------//

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Builds the action bar menu, which includes the multi-select toggle handled in
        // onOptionsItemSelected.
        super.onCreateOptionsMenu(menu);
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    /* Menu functionality is started from here */


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.multi:
                // The menu item's checked state acts as the toggle. Turning it off sets the list
                // back to no choice mode, and refresh installs a new adapter, which clears the
                // stored selection.
                if (item.isChecked()) {
                    ischecked = false;
                    item.setIcon(getResources().getDrawable(R.drawable.checkbox2));
                    item.setChecked(false);
                    imagegrid.setChoiceMode(ListView.CHOICE_MODE_NONE);

                    refresh();
                } else {
                    ischecked = true;
                    item.setChecked(true);
                    try {
                        item.setIcon(getResources().getDrawable(R.drawable.checkbox1));
                    } catch (Exception e) {
                    }
                    // In multiple modal mode, checking a row starts the action mode run by
                    // MultiChoiceModeListener.
                    imagegrid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                    imagegrid.setSelector(android.R.color.darker_gray);
                    imagegrid.setMultiChoiceModeListener(new MultiChoiceModeListener());

                }

                break;
            default:
                break;
        }

        // Returns true for every item, including those not handled here.
        return true;
    }


    //---------- Creating list and populating with adapter ----------//

    public void refresh() {
        // Both lists are cleared before the re-read because getFromSdcard only appends to them.
        imagePaths.clear();
        imageNames.clear();
        getFromSdcard();
        imagegrid = (ListView) findViewById(R.id.lview);
        // A new adapter per refresh also resets the shared selection array in its constructor.
        imageAdapter = new ImageAdapter();

        try {
            imagegrid.setAdapter(imageAdapter);
        } catch (Exception e) {
        }

    }

    //---------- Listener function to recognize when user selects Multiple items ----------//

    public class MultiChoiceModeListener implements
            AbsListView.MultiChoiceModeListener {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("Select Items");
            mode.setSubtitle("One item selected");
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.multichoicemodeitem, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean retVal = true;

            // These keys are row positions; each becomes an index into listFile after adding one.
            selected = imageAdapter.getSelectedIds();

            switch (item.getItemId()) {
                case R.id.share:
                    int pos = 0;
                    String dest1 = "";

                    String path;
                    String split[];
                    ArrayList<Uri> files = new ArrayList<>();
                    Intent share = null;
                    // Every checked row is renamed to its .mp3 name and its URI collected; a new
                    // intent is made on each pass, but only the last one is sent, carrying every
                    // collected URI.
                    for (int i = 0; i < selected.size(); i++) {

                        pos = selected.keyAt(i);
                        pos += 1;
                        dest1 = "";
                        path = listFile[pos].getName();
                        split = path.split("\\.");
                        for (int j = 0; j < split.length - 1; j++) {
                            dest1 = dest1 + split[j];
                        }

                        share = new Intent(
                                Intent.ACTION_SEND_MULTIPLE);
                        share.setType("audio/*");
                        // The doubled slash in this path is merged by File, so it names the same
                        // file as the single-row case.
                        share1 = new File(
                                Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + path);
                        share2 = new File(
                                Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + dest1 + ".mp3");
                        share1.renameTo(share2);
                        files.add(Uri.fromFile(share2));
                        // Each original and renamed pair is recorded so request code 56 can rename
                        // every file back.
                        files1.add(share1);
                        files2.add(share2);
                    }

                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivityForResult(Intent.createChooser(share, "Share Image"), 56);
                    // Ending the mode calls onDestroyActionMode, which clears the selection.
                    mode.finish();
                    break;
                case R.id.delete:

                    pos = 0;

                    path = null;

                    // Deleting inside the loop does not shift later indexes, because listFile is
                    // re-read only by the refresh after the loop.
                    for (int i = 0; i < selected.size(); i++) {

                        pos = selected.keyAt(i);
                        pos += 1;
                        path = listFile[pos].getName();
                        file = new File(
                                Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + path);
                        file.delete();

                    }
                    refresh();
                    mode.finish();


                    break;
                case R.id.unhide:

                    pos = 0;
                    path = null;

                    String myPath;
                    // As with delete, listFile is not re-read until the loop ends, so each checked
                    // position still points at the file it had when the user selected it.
                    for (int i = 0; i < selected.size(); i++)
                    {

                        pos = selected.keyAt(i);
                        pos += 1;
                        myPath = listFile[pos].getName();
                        // Each file's row is looked up by its hidden name, exactly as in the
                        // single-row unhide.
                        currentCursor = db.selectAudio(listFile[pos].getName());
                        if (currentCursor.getCount() != 0) {
                            currentCursor.moveToFirst();
                            String originalName = currentCursor.getString(1);
                            String originalPath = currentCursor.getString(3);
                            split = originalPath.split("/");

                            for (int k = 0; k < split.length - 1; k++) {
                                restoreDirPath = restoreDirPath + split[k] + "/";
                            }
                            my_dir = new File(restoreDirPath);
                            restoreDirPath = "";
                            if (!my_dir.exists()) {
                                my_dir.mkdirs();
                            }
                            try {

                                // This path reads from the fixed hidden folder, not the folder
                                // stored in the database row.
                                File file1 = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + myPath);
                                File file2 = new File(my_dir + "/" + originalName);
                                InputStream in1 = new FileInputStream(file1);
                                OutputStream out1 = new FileOutputStream(file2);
                                byte[] buf1 = new byte[1024];
                                int len1;
                                while ((len1 = in1.read(buf1)) > 0) {
                                    out1.write(buf1, 0, len1);
                                }
                                in1.close();
                                out1.close();
                                file1.delete();
                                currentCursor.close();
                                movedSrcScanner = new SingleMediaScanner(getApplicationContext(), file1);
                                movedTargetScanner = new SingleMediaScanner(getApplicationContext(), file2);

                                System.out
                                        .println("File is copied successful!");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without a database row the file goes to the recover folder under its
                            // base name plus ".mp3", using the same join rule as the share step.
                            String dest2 = "";
                            split = myPath.split("\\.");
                            for (int j = 0; j < split.length - 1; j++) {
                                dest2 = dest2 + split[j];
                            }
                            my_dir = new File(Environment.getExternalStorageDirectory(), "Pictures/recover/");
                            if (!my_dir.exists()) {
                                my_dir.mkdirs();
                            }

                            try {

                                File file1 = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + myPath);
                                File file2 = new File(my_dir + "/" + dest2 + ".mp3");
                                InputStream in1 = new FileInputStream(file1);
                                OutputStream out1 = new FileOutputStream(file2);
                                byte[] buf1 = new byte[1024];
                                int len1;
                                while ((len1 = in1.read(buf1)) > 0) {
                                    out1.write(buf1, 0, len1);
                                }
                                in1.close();
                                out1.close();
                                file1.delete();
                                currentCursor.close();
                                movedSrcScanner = new SingleMediaScanner(getApplicationContext(), file1);
                                movedTargetScanner = new SingleMediaScanner(getApplicationContext(), file2);
                                Toast.makeText(getApplicationContext(), "image is moved to" + my_dir, 5000).show();
                                System.out
                                        .println("File is copied successful!");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // One refresh after the loop rebuilds the list and its indexes once every file
                    // has been moved.
                    refresh();
                    mode.finish();

                    break;
                default:
                    retVal = false;
                    break;
            }
            return retVal;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The list clears its checks when the mode ends; the adapter's set is cleared with
            // them, so the next selection starts empty.
            imageAdapter.getSelectedIds().clear();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {


            // Flips the row in the adapter's set; it stays in step with the list because this
            // callback runs once for each check or uncheck.
            imageAdapter.toggleSelection(position);
            int count = imagegrid.getCheckedItemCount();
            imagegrid.setSelection(imagegrid.getCheckedItemPosition());
            // Keeps the subtitle equal to the list's own checked count; for example, 1 gives "One
            // item selected" and 3 gives "3 items selected".
            switch (count) {
                case 1:
                    mode.setSubtitle("One item selected");
                    break;
                default:
                    mode.setSubtitle("" + count + " items selected");
                    break;
            }
        }
    }


    //---------- Image Adapter ----------//
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter() {
            // Creates a fresh selection array owned by the activity field, so each new adapter
            // starts with nothing selected.
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            // The row count equals the number of hidden files, which excludes the marker skipped
            // in getFromSdcard.
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are just the row position; callers map positions to files through
            // imagePaths or listFile.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the tag, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.listitem, null);

                holder.imageview = (ImageView) convertView.findViewById(R.id.icon);
                holder.textview = (TextView) convertView.findViewById(R.id.Itemname);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the name without its last extension, for example "song.alk" as "song"; this
            // depends on the name containing a dot, which the ".alk" suffix on hidden copies
            // provides.
            holder.textview.setText(imageNames.get(position).substring(0, imageNames.get(position).lastIndexOf('.')));
            return convertView;
        }

        /**
         * Only true entries are stored and false ones are removed, so the array's size equals the
         * number of checked rows.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

        public void toggleSelection(int position) {
            // get returns false for a missing key, so the first toggle of a row adds it and the
            // second removes it.
            selectView(position, !mSelectedItemsIds.get(position));
        }
    }

    /**
     * Holds a row's child views so getView can reuse them from the row's tag.
     */
    class ViewHolder {
        ImageView imageview;
        TextView textview;
    }

}
