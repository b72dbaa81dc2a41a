package alrovel.MediHub.Fragment.Gallery;

import android.app.Fragment;

// STUB: placeholder so the Core compiles; its issue gives it its screen.
public class GalleryFragment extends Fragment {
    public static boolean boolean_folder;
}
