package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the lookup-table textures of filters by path and keeps them until release. A path is a
 * file, or else an asset of the app. Encrypted textures (store packs) are not read here.
 */
public class LookupTextureManager {

    private final Map<String, Bitmap> textures = new HashMap<>();

    /**
     * The texture at path, loaded once and then served from memory; null when the path is empty,
     * the texture is encrypted or nothing can be decoded there.
     */
    public Bitmap loadTexture(Context context, String path, int encryptType) {
        if (path == null || path.isEmpty() || encryptType != 0) {
            return null;
        }
        Bitmap texture = textures.get(path);
        if (texture != null && !texture.isRecycled()) {
            return texture;
        }
        if (new File(path).isFile()) {
            texture = BitmapFactory.decodeFile(path);
        } else {
            try (InputStream in = context.getAssets().open(path)) {
                texture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                texture = null;
            }
        }
        if (texture != null) {
            textures.put(path, texture);
        }
        return texture;
    }

    /**
     * Recycles every loaded texture; the filters that drew with them must be destroyed first.
     */
    public void release() {
        for (Bitmap texture : textures.values()) {
            texture.recycle();
        }
        textures.clear();
    }
}
