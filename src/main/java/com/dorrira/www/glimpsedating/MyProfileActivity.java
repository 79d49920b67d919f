/*
 * Shows the signed-in user's six profile pictures and lets the user replace any of them.
 * onActivityCreated registers a live listener on the user's database record, sizes six circular
 * views to a third of the screen width and wires each view to an image picker with its own request
 * code. onActivityResult maps the request code back to a slot, uploads the picked file to storage
 * under the user's id and writes the download URL into the matching picN field. That write fires
 * the record listener again, which reloads the pictures through the host activity's
 * ImageDownloader. onDestroyView removes the listener together with the view.
 */
package com.dorrira.www.glimpsedating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Applies to the whole class, so deprecation warnings from any of its calls are hidden.
 */
@SuppressWarnings("deprecation")
public class MyProfileActivity extends Fragment {

    // Interface that the activity must implement in order to set the image
    public interface ImageDownloader {
        /**
         * Called from the record listener only for slots whose URL is non-empty; loading the URL
         * into the given view is left to the host activity, since this fragment does no image
         * loading itself.
         */
        void image(CircleImageView image, String url);
    }

    /**
     * Set in onAttach from the host context and used only inside the record listener.
     */
    private ImageDownloader downloader;
    /**
     * Kept so that onDestroyView removes the same listener instance that was added, rather than a
     * new one.
     */
    private ValueEventListener recordListener;

    /**
     * One third of the full display width in pixels, read from system resources when the fragment
     * is constructed; for example a 1080-pixel-wide display gives 360, used as both width and
     * height so each picture view is square.
     */
    private final int widthHeight = Resources.getSystem().getDisplayMetrics().widthPixels/3;

    // Used for checking activity results
    private static final int FIRST_IMAGE = 9001;
    /**
     * The six codes are distinct so onActivityResult can tell which slot a picked image belongs
     * to: 9001 to 9006 map to storage files image1 to image6 and database fields pic1 to pic6.
     */
    private static final int SECOND_IMAGE = 9002;
    private static final int THIRD_IMAGE = 9003;
    private static final int FOURTH_IMAGE = 9004;
    private static final int FIFTH_IMAGE = 9005;
    private static final int SIXTH_IMAGE = 9006;

    /**
     * Captured in onActivityCreated because the upload toasts run later, inside storage callbacks.
     */
    private Context context;

    /**
     * Latest picture URLs read from the record; an empty string makes that slot show the default
     * user drawable.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String pic6;

    // The 6 imageviews that we must get
    private CircleImageView imgOne;
    private CircleImageView imgTwo;
    private CircleImageView imgThree;
    private CircleImageView imgFour;
    private CircleImageView imgFive;
    private CircleImageView imgSix;

    // Make sure that the activity implements the ImageDownloader
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // ImageDownloader, so a wrong host fails here rather than when the first picture loads.
        downloader = (ImageDownloader)context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_my_profile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getContext() is non-null here because onAttach has already run.
        context = getContext();

        // This listener stays registered while the view lives (see onDestroyView) and runs again
        // on every change to this user's record.
        // That includes the write made after an upload, so the pictures refresh without reloading.
        // It relies on the callback arriving after the view lookups below have set imgOne to
        // imgSix.
        recordListener = GetterSetter.users.child(GetterSetter.profile.getId()).addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each line converts the whole snapshot to a Person again and keeps one
                        // field; all six are read before any view is updated.
                        pic1 = dataSnapshot.getValue(Person.class).pic1;
                        pic2 = dataSnapshot.getValue(Person.class).pic2;
                        pic3 = dataSnapshot.getValue(Person.class).pic3;
                        pic4 = dataSnapshot.getValue(Person.class).pic4;
                        pic5 = dataSnapshot.getValue(Person.class).pic5;
                        pic6 = dataSnapshot.getValue(Person.class).pic6;

                        // Non-empty URLs go to the host's downloader, and empty ones reset the
                        // view to the placeholder, so clearing a field in the database also clears
                        // that picture on screen.
                        if(!pic1.equals("")){
                            downloader.image(imgOne,pic1);
                        }
                        else{
                            imgOne.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
                        }
                        if(!pic2.equals("")){
                            downloader.image(imgTwo, pic2);
                        }
                        else{
                            imgTwo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
                        }
                        if(!pic3.equals("")){
                            downloader.image(imgThree, pic3);
                        }
                        else{
                            imgThree.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
                        }
                        if(!pic4.equals("")){
                            downloader.image(imgFour, pic4);
                        }
                        else{
                            imgFour.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
                        }
                        if(!pic5.equals("")){
                            downloader.image(imgFive, pic5);
                        }
                        else{
                            imgFive.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
                        }
                        if(!pic6.equals("")){
                            downloader.image(imgSix, pic6);
                        }
                        else{
                            imgSix.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user, null));
                        }
                    }

                    // A cancelled read leaves the pictures as they were.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );


        // Get PictureViewers
        imgOne = (CircleImageView) getView().findViewById(R.id.imageOneMyProfile);
        imgTwo = (CircleImageView) getView().findViewById(R.id.imageTwoMyProfile);
        imgThree = (CircleImageView) getView().findViewById(R.id.imageThreeMyProfile);
        imgFour = (CircleImageView) getView().findViewById(R.id.imageFourMyProfile);
        imgFive = (CircleImageView) getView().findViewById(R.id.imageFiveMyProfile);
        imgSix = (CircleImageView) getView().findViewById(R.id.imageSixMyProfile);

        // requestLayout only schedules a layout pass, so the sizes assigned below are already in
        // the params when that pass runs.
        imgOne.requestLayout();
        imgTwo.requestLayout();
        imgThree.requestLayout();
        imgFour.requestLayout();
        imgFive.requestLayout();
        imgSix.requestLayout();

        // Set widths of images.
        imgOne.getLayoutParams().width = widthHeight;
        imgTwo.getLayoutParams().width = widthHeight;
        imgThree.getLayoutParams().width = widthHeight;
        imgFour.getLayoutParams().width = widthHeight;
        imgFive.getLayoutParams().width = widthHeight;
        imgSix.getLayoutParams().width = widthHeight;

        // Set heights of images same as width
        imgOne.getLayoutParams().height = widthHeight;
        imgTwo.getLayoutParams().height = widthHeight;
        imgThree.getLayoutParams().height = widthHeight;
        imgFour.getLayoutParams().height = widthHeight;
        imgFive.getLayoutParams().height = widthHeight;
        imgSix.getLayoutParams().height = widthHeight;

        // Each view opens a picker for any image type; the fragment's own startActivityForResult
        // is used, so the result comes back to this fragment's onActivityResult with the slot's
        // code.
        imgOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, FIRST_IMAGE);
            }
        });

        // Same as slot one, with SECOND_IMAGE; the other four views follow the same pattern with
        // their own codes.
        imgTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, SECOND_IMAGE);
            }
        });

        imgThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, THIRD_IMAGE);
            }
        });

        imgFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, FOURTH_IMAGE);
            }
        });

        imgFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, FIFTH_IMAGE);
            }
        });

        imgSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, SIXTH_IMAGE);
            }
        });
    }

    /**
     * The listener added in onActivityCreated goes with the view; a new view adds its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing from the same child path the listener was added to detaches it, so later record
        // changes no longer reach views that have been destroyed.
        GetterSetter.users.child(GetterSetter.profile.getId()).removeEventListener(recordListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only the six picker codes are handled; any other request code matches no case and does
        // nothing.
        switch(requestCode) {
            case FIRST_IMAGE:
                // A cancelled pick returns a result other than RESULT_OK, and nothing is uploaded.
                if(resultCode == Activity.RESULT_OK){
                    // The picked content URI is uploaded directly, and the storage path
                    // images/userImages/<id>/image1 is fixed per slot, so each new pick for slot
                    // one replaces the previous file at that path.
                    Uri selectedImage = imageReturnedIntent.getData();
                    StorageReference imagePath = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId()+"/image1");
                    // Only success is handled; the toast and the database write run asynchronously
                    // once the upload finishes, possibly well after this method returns.
                    imagePath.putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(context, "File uploaded ;)",Toast.LENGTH_SHORT).show();
                            // Each slot stores its download URL under its own field, pic1 to pic6.
                            GetterSetter.users.child(GetterSetter.profile.getId()).child("pic1").setValue(taskSnapshot.getDownloadUrl().toString());
                        }
                    });
                }
                break;
            // Cases two to six repeat slot one's flow, changing only the storage file name imageN
            // and the field picN.
            case SECOND_IMAGE:
                if(resultCode == Activity.RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    StorageReference imagePath = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId()+"/image2");
                    imagePath.putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(context, "File uploaded ;)",Toast.LENGTH_SHORT).show();
                            // This write triggers the record listener from onActivityCreated,
                            // which then loads the new URL into imgTwo.
                            GetterSetter.users.child(GetterSetter.profile.getId()).child("pic2").setValue(taskSnapshot.getDownloadUrl().toString());
                        }
                    });
                }
                break;
            case THIRD_IMAGE:
                if(resultCode == Activity.RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    StorageReference imagePath = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId()+"/image3");
                    imagePath.putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(context, "File uploaded ;)",Toast.LENGTH_SHORT).show();
                            GetterSetter.users.child(GetterSetter.profile.getId()).child("pic3").setValue(taskSnapshot.getDownloadUrl().toString());
                        }
                    });
                }
                break;
            case FOURTH_IMAGE:
                if(resultCode == Activity.RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    StorageReference imagePath = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId()+"/image4");
                    imagePath.putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(context, "File uploaded ;)",Toast.LENGTH_SHORT).show();
                            GetterSetter.users.child(GetterSetter.profile.getId()).child("pic4").setValue(taskSnapshot.getDownloadUrl().toString());
                        }
                    });
                }
                break;
            case FIFTH_IMAGE:
                if(resultCode == Activity.RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    StorageReference imagePath = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId()+"/image5");
                    imagePath.putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(context, "File uploaded ;)",Toast.LENGTH_SHORT).show();
                            GetterSetter.users.child(GetterSetter.profile.getId()).child("pic5").setValue(taskSnapshot.getDownloadUrl().toString());
                        }
                    });
                }
                break;
            case SIXTH_IMAGE:
                if(resultCode == Activity.RESULT_OK){
                    Uri selectedImage = imageReturnedIntent.getData();
                    StorageReference imagePath = GetterSetter.storageReference.child("images/userImages").child(GetterSetter.profile.getId()+"/image6");
                    imagePath.putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(context, "File uploaded ;)",Toast.LENGTH_SHORT).show();
                            GetterSetter.users.child(GetterSetter.profile.getId()).child("pic6").setValue(taskSnapshot.getDownloadUrl().toString());
                        }
                    });
                }
                break;
        }
    }
}
