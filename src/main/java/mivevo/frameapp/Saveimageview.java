/*
 * Decodes the file under "path" with its longest side sampled down to at most 1280 pixels and
 * shows it in savedImage; nothing else happens on this screen.
 */
package mivevo.frameapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import mivevo.frameapp.Utils.ImageUtils;

/**
 * Shows the picture that the editor has just saved, named by the extra "path".
 */
public class Saveimageview extends AppCompatActivity {
    ImageView savedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_saveimageview);
        savedImage = (ImageView) findViewById(R.id.savedImage);
        savedImage.setImageBitmap(ImageUtils.getInstance().getCompressedBitmap(getIntent().getStringExtra("path")));
    }
}
