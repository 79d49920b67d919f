/*
 * Lets the user replace their first profile picture with a camera photo on one sign-up slide. On
 * start it shows a default drawable or, when Slides.myself.pic1 holds a URL, downloads that image
 * with DownloadImageTask. Tapping the picture either asks for camera permission or launches the
 * camera. onActivityResult uploads the returned bitmap to Firebase Storage and, on success,
 * records the download URL in the profile and the users record and reloads the picture. Back and
 * next move to positions 1 and 3 without conditions.
 */
package com.dorrira.www.glimpsedating;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class SlideThree extends Fragment {

    private SlideSelect selector;
    private Context context;
    private CircleImageView pic;

    /**
     * Request code for the camera intent, matched in onActivityResult to recognise its result.
     */
    private final int IMAGE_NUM = 9001;

    public interface SlideSelect {
        void slideSelect(int page);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selector = (SlideSelect) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_slide_three, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        ImageView back = (ImageView)getActivity().findViewById(R.id.slideThreeBack);
        ImageView next = (ImageView)getActivity().findViewById(R.id.slideThreeNext);
        pic = (CircleImageView)getActivity().findViewById(R.id.slideThreePic);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideSelect(1);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selector.slideSelect(3);
            }
        });

        // An empty pic1 shows the bundled user drawable instead of starting a download.
        if(Slides.myself.pic1.equals("")) {
            pic.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
        }else {
            new DownloadImageTask(pic).execute(Slides.myself.pic1);
        }
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateImage();
            }
        });
    }

    private void UpdateImage(){
        // Without camera permission this only asks for it and returns; the camera opens on a later
        // tap once permission is granted.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            int CAMERA_NUM = 9002;
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, CAMERA_NUM);
        }else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, IMAGE_NUM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == IMAGE_NUM){
            // A cancelled or failed capture is ignored, leaving the current picture in place.
            if (resultCode == Activity.RESULT_OK) {
                // Started with no output location, the camera returns a small bitmap in the
                // "data" extra and no Uri; it is uploaded as JPEG bytes.
                ByteArrayOutputStream photo = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, photo);
                // Each upload goes to the same path under the user's id, so a new photo overwrites
                // the previous image1.
                StorageReference uRef = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId() + "/image1");
                // Only success is handled; a failed upload shows nothing and leaves pic1
                // unchanged.
                uRef.putBytes(photo.toByteArray()).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Toast.makeText(context, "File uploaded ;)", Toast.LENGTH_SHORT).show();
                        // pic1 is set before the download starts because the task is given pic1 as
                        // its URL.
                        Slides.myself.setPic1(taskSnapshot.getDownloadUrl().toString());
                        new DownloadImageTask(pic).execute(Slides.myself.pic1);
                        // Also writes the URL to the profilePic field of the user's record, apart
                        // from the pic1 held in Slides.myself.
                        GetterSetter.users.child(GetterSetter.profile.getId()).child("profilePic").setValue(taskSnapshot.getDownloadUrl().toString());
                    }
                });
            }

        }
    }

    /**
     * Fetches and decodes a bitmap from a URL off the main thread. On any exception it returns
     * null, and onPostExecute then sets a null bitmap. Circle and AppActivity use it too.
     */
    static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The target view is fixed at construction, and each task instance fills only that view.
         */
        final CircleImageView bmImage;

        public DownloadImageTask(CircleImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used; any further arguments are ignored.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * AsyncTask runs this on the main thread, where view updates must happen.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
