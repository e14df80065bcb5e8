/*
 * Builds the end-of-game dialog from its arguments: a title, a message, an optional challenge
 * message and the name of a drawable for the player image. Once the dialog view has been laid out
 * with a real size, a global layout listener draws it into a bitmap. launchShareVictory needs that
 * bitmap, because saveLayoutAsImage writes it as a JPEG into the public Documents folder before it
 * is shared through a FileProvider URI. When a challenge message is present, the ad is replaced by
 * a post-it and storage write permission is requested. The two buttons either replay the game by
 * recreating the host activity or return to the console screen.
 */
package com.melvelix.grid2.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.melvelix.grid2.R;
import com.melvelix.grid2.activities.ConsoleActivity;
import com.melvelix.grid2.activities.Grid2MyAndroid;
import com.melvelix.grid2.controller.GestorJuego;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class GridDialogFragment extends DialogFragment {

    private GestorJuego gestorJuego;
    private String modeOfGame;
    private String title;
    private String message;
    private String messageChallenge;
    private String imagePath;

    /**
     * Last measured size of the dialog view, filled in by the layout listener and used to size the
     * bitmap.
     */
    int height=0, width=0;
    AlertDialog.Builder builder;
    /**
     * Stays null until the first layout pass with a non-zero width and height has drawn the view
     * into it.
     */
    private Bitmap bitmap;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Bundle bundle = getArguments();
        modeOfGame = bundle.getString("MODE_OF_GAME");
        title =bundle.getString("title");
        message = bundle.getString("message");
        messageChallenge = bundle.getString("messageChallenge");
        imagePath = bundle.getString("image_player");

        //Set the style of the windows
        setStyle(DialogFragment.STYLE_NORMAL, 0);

        //Get the instance of gestor juego from activity
        gestorJuego = GestorJuego.getInstance(getActivity().getApplicationContext());

        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.grid_dialog_fragment_layout, null);
        builder.setView(view);



        //Bitmap
        final ViewTreeObserver observer= view.getViewTreeObserver();
        // Once a ViewTreeObserver is no longer alive it must not be used, so the listener is only
        // added while it is.
        if(observer.isAlive())
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int heightLayout = view.getHeight();
                    final int widthLay = view.getWidth();
                    // Height keeps its last non-zero value, while width is overwritten on every
                    // pass.
                    if(heightLayout!=0){
                        height = heightLayout;
                    }
                    width = widthLay;
                    // A pass without a size keeps the listener for the next one.
                    if (width == 0 || height == 0) return;
                    // Removing the listener here means the bitmap is captured only once, on the
                    // first pass that has a real size.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // ARGB_8888 uses four bytes per pixel, so an 800 by 600 view needs 1,920,000
                    // bytes.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The background is painted onto the canvas first, and the view is drawn over
                    // it.
                    Drawable bgDrawable =view.getBackground();
                    if (bgDrawable!=null) {
                        //has background drawable, then draw it on the canvas
                        bgDrawable.draw(canvas);
                    }
                    view.draw(canvas);
                    //bitmap onscreen is now ready to be used, choose save or share
                }
            });



        //LuckiestGuy-Regular.ttf
        Typeface plain= Typeface.createFromAsset(getActivity().getAssets(),"fonts/LuckiestGuy-Regular.ttf");
        TextView txtTitle = (TextView)view.findViewById(R.id.grid_dialog_fragment_txt_title);
        txtTitle.setTypeface(plain);
        txtTitle.setText(title);

        ImageView imgPlayer = (ImageView)view.findViewById(R.id.grid_dialog_fragment_imageView_player);
        // getIdentifier returns 0 when no drawable has the name given in image_player.
        imgPlayer.setImageResource(getContext().getResources().getIdentifier(imagePath, "drawable", getActivity().getPackageName()));

        //This message will be shown on a post it when the creator wins a challenge
        TextView txtMessageChallenge = (TextView) view.findViewById(R.id.grid_dialog_fragment_txt_message_challenge);

        //Load an ad
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.grid_dialog_fragment_layout_id);
        AdView mAdView = (AdView) view.findViewById(R.id.grid_dialog_fragment_adView);
        // The ad view is initialised before the branch below, which may then take it out of the
        // layout.
        gestorJuego.initAds(getActivity(),mAdView);

        // A challenge message means a challenge mode dialog: the ad is removed and the post-it is
        // kept. Without one, the post-it text and image are removed instead.
        if(messageChallenge!=null){
            layout.removeView(mAdView);
            txtMessageChallenge.setTypeface(plain);
            requestPermissions();
        }else{
            ImageView imgPostit = view.findViewById(R.id.grid_dialog_fragment_image_postit);
            layout.removeView(txtMessageChallenge);
            layout.removeView(imgPostit);
        }



        TextView txtMessage = (TextView) view.findViewById(R.id.grid_dialog_fragment_txt_message);
        txtMessage.setTypeface(plain);
        txtMessage.setText(message);

        Button btnRepetir = (Button)view.findViewById(R.id.grid_dialog_fragment_button_repetir);
        btnRepetir.setTypeface(plain);
        btnRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonRepetir();
            }
        });

        Button btnSalir = (Button)view.findViewById(R.id.grid_dialog_fragment_button_salir);
        btnSalir.setTypeface(plain);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSalir();
            }
        });

        return builder.create();
    }
    /**
     * Asks for external storage write permission with request code 0, which saveLayoutAsImage
     * needs to write into the public Documents folder.
     */
    private void requestPermissions() {
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE },0);
    }


    /**
     * The host must be Grid2MyAndroid for this cast. Its last-game values are reset before
     * recreate, so the rebuilt activity starts a fresh game.
     */
    private void buttonRepetir(){
        ((Grid2MyAndroid)(getActivity())).resetLastGameValues();
        getActivity().recreate();
        this.dismiss();
    }

    /**
     * Finishing the host removes the finished game from the back stack, so back does not return to
     * it.
     */
    private void buttonSalir(){
        Intent intent = new Intent(getActivity(),ConsoleActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreateDialog reads from the arguments.
        outState.putString("title",title);
        outState.putString("message",message);
        outState.putString("image_player",imagePath);
    }

    public void launchShareVictory(View view) {
        // The JPEG must be written before the share intent points at it. If no bitmap has been
        // captured yet, compress throws inside the try and nothing is written.
        saveLayoutAsImage();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The receiving app gets read access to the content URI without needing storage permission
        // of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "victory.jpg");
        String filePath = file.toString();
        // The authority must match a FileProvider declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(
                getActivity(),
                "com.melvelix.grid2",
                file);
        Uri path = null;
        if (Build.VERSION.SDK_INT >= 24) {
            path = Uri.parse(filePath);
        }else{
            path = Uri.fromFile(new File(filePath));
        }
        shareIntent.setDataAndType(photoUri,"image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#GridbotChallenge");
        // When no installed app can handle ACTION_SEND for images, the chooser is skipped and
        // nothing happens.
        if(shareIntent.resolveActivity(this.getActivity().getPackageManager())!=null){
            startActivity(Intent.createChooser(shareIntent, getActivity().getApplicationContext().getResources().getString(R.string.contact_chooser)));
        }
    }

    private void saveLayoutAsImage(){
        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        View view = inflater2.inflate(R.layout.grid_dialog_fragment_layout, null);
        TextView msg = (TextView) view.findViewById(R.id.grid_dialog_fragment_txt_message_challenge);

        FileOutputStream fileOutputStream = null;
        String state = Environment.getExternalStorageState();
        // Returns without writing when external storage is not mounted for read and write.
        if ( Environment.MEDIA_MOUNTED.equals(state) == false )
            return;
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), "victory.jpg");
        try {
            // createNewFile returns false when the file already exists. The stream opened next
            // truncates it, so each share overwrites the previous victory.jpg.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting, so the least detail is lost to
            // compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
