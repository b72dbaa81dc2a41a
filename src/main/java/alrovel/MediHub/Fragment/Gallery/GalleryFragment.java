/*
 * Lists the device's images by display name, newest first, in a multiple-choice ListView. After
 * every tap it copies the checked set into MultiImageDatabase. paths and names are filled in step
 * from one MediaStore cursor, so an index means the same image in both lists and in the list rows.
 * The database is cleared each time the view is created and rebuilt on each tap, so it holds only
 * the rows that are checked.
 */
package alrovel.MediHub.Fragment.Gallery;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import alrovel.MediHub.MainActivity;
import alrovel.MediHub.R;
import alrovel.MediHub.util.MultiImageDatabase;

import java.util.ArrayList;

/**
 * The prescription gallery before Android 6.0: the device's images; each tap selects or unselects
 * one, the selection is kept in MultiImageDatabase, and Back returns to NewPrescriptionFragment,
 * whose onStart shows it.
 */
public class GalleryFragment extends Fragment {
    public static boolean boolean_folder;
    MultiImageDatabase db_image;
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ((MainActivity) getActivity()).setTitle("Gallery");
        db_image = new MultiImageDatabase(getActivity());
        // A new visit starts a new selection.
        db_image.clearMulti();
        // The query asks only for the file path and the display name, sorted by DATE_ADDED
        // descending. A null cursor leaves both lists, and so the screen, empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }
        final ListView lv_images = (ListView) view.findViewById(R.id.lv_images);
        lv_images.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_images.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        lv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole selection is rewritten rather than the tapped row toggled: the
                // database is cleared, then every checked position is stored. For example, with
                // rows 0 and 3 checked, exactly those two paths are saved.
                db_image.clearMulti();
                SparseBooleanArray checked = lv_images.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        db_image.setMultiImage(paths.get(i), names.get(i));
                    }
                }
            }
        });
        return view;
    }
}
