/*
 * A Robolectric shadow of AssetManager that replaces the native listing with
 * ShadowArscAssetManager10's result, keeping only the first path segment of each name.
 */
package mivevo.frameapp;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric 4.18.1 lists the files of nested asset folders by their whole relative path
 * ("A_Hair_1/hair1.png") where Android lists each folder once ("A_Hair_1"). This shadow, set for
 * every test in robolectric.properties, folds the listing as Android does.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // LinkedHashSet keeps first-seen order and drops repeats: "A_Hair_1/hair1.png" and
        // "A_Hair_1/hair2.png" give one "A_Hair_1", and a name without "/" stays whole.
        Set<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
