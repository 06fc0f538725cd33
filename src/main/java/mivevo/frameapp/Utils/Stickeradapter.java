/*
 * Built with the hosting screen as its context, one category folder, and the file names in that
 * folder; position n shows names[n]. Glide loads each cell straight from the app's assets through
 * an android_asset file URI. Taps are passed to the context cast to Click, so that context must
 * implement it.
 */
package mivevo.frameapp.Utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import mivevo.frameapp.R;

/**
 * The grid of one sticker category: each cell shows the asset symbol/folder/name, and a tap hands
 * that path to the context, which is the screen that listens for Click.
 */
public class Stickeradapter extends RecyclerView.Adapter<Stickeradapter.ViewHolderClass> {
    public interface Click {
        void tap(String path);
    }

    Context context;
    String folder;
    String[] names;

    public Stickeradapter(Context context, String folder, String[] names) {
        this.context = context;
        this.folder = folder;
        this.names = names;
    }

    @NonNull
    @Override
    public ViewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the view itself.
        return new ViewHolderClass(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderClass holder, final int position) {
        // The path handed to tap has no asset URI prefix; only the Glide load adds it.
        final String path = "symbol/" + folder + "/" + names[position];
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).into(holder.stickerImg);
        // Set on every bind, so a recycled holder's listener always carries the path of its
        // current position.
        holder.stickerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Click) context).tap(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    class ViewHolderClass extends RecyclerView.ViewHolder {
        ImageView stickerImg;

        ViewHolderClass(View itemView) {
            super(itemView);
            stickerImg = (ImageView) itemView.findViewById(R.id.stickerImg);
        }
    }
}
