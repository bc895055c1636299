// Stand-in for Minecraft's TextureAtlas (the game is not available here): plain behaviour.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

/** A sheet of sprites: each is stitched in, in rows, the first time it is asked for, from its PNG on the classpath. */
public class TextureAtlas {
    private static final int SIZE = 1024;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private int x, y, rowHeight;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    /** The sprite for assets/ns/textures/path.png; a missing or unreadable texture is an error. */
    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, this::stitch);
    }

    private TextureAtlasSprite stitch(ResourceLocation name) {
        String file = "assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
        BufferedImage image;
        try (InputStream in = TextureAtlas.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("Missing texture " + name + " (" + file + ")");
            image = ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (image == null) throw new IllegalStateException("Not an image: " + file);
        int w = image.getWidth(), h = image.getHeight();
        if (x + w > SIZE) {
            x = 0;
            y += rowHeight;
            rowHeight = 0;
        }
        if (x + w > SIZE || y + h > SIZE) throw new IllegalStateException("Atlas " + location + " is full at " + name);
        TextureAtlasSprite sprite = new TextureAtlasSprite(name, x / (float) SIZE, (x + w) / (float) SIZE,
                y / (float) SIZE, (y + h) / (float) SIZE);
        x += w;
        rowHeight = Math.max(rowHeight, h);
        return sprite;
    }
}
