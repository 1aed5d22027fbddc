package backendstub;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the app's backend server, which can't be had here; the pictures it makes
 * (seed photos, payment codes) and the media types of the files it serves.
 */
final class Pictures {

    private Pictures() {
    }

    /** A 240×160 picture, coloured and striped after the name, for the photos the seed names. */
    static byte[] placeholder(String name) {
        byte[] h = sha256(name);
        int base = 0xff000000 | ((h[0] & 0xff) << 16) | ((h[1] & 0xff) << 8) | (h[2] & 0xff);
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 240; x++) {
                boolean stripe = ((x + y) / 16) % 2 == 0;
                img.setRGB(x, y, stripe ? base : 0xfff0f0f0);
            }
        }
        return png(img);
    }

    /**
     * A QR-like payment code: 25×25 modules with the three finder squares in the corners and the
     * other modules taken from the bits of the order id's SHA-256, 8 pixels a module, 4 modules of
     * quiet zone.
     */
    static byte[] payCode(String orderId) {
        final int n = 25, scale = 8, quiet = 4;
        byte[] bits = sha256("pay:" + orderId);
        int size = (n + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, 0xffffffff);
            }
        }
        for (int my = 0; my < n; my++) {
            for (int mx = 0; mx < n; mx++) {
                boolean dark;
                int finder = finder(mx, my, n);
                if (finder >= 0) {
                    dark = finder == 1;
                } else {
                    int bit = my * n + mx;
                    dark = (bits[(bit / 8) % bits.length] >> (bit % 8) & 1) == 1;
                }
                if (dark) {
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            img.setRGB((mx + quiet) * scale + x, (my + quiet) * scale + y, 0xff000000);
                        }
                    }
                }
            }
        }
        return png(img);
    }

    /** 1 dark, 0 light inside a finder square (with its one-module white border), -1 outside. */
    private static int finder(int mx, int my, int n) {
        int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
        for (int[] c : corners) {
            int x = mx - c[0], y = my - c[1];
            if (x >= -1 && x <= 7 && y >= -1 && y <= 7) {
                if (x < 0 || y < 0 || x > 6 || y > 6) {
                    return 0;
                }
                boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                return ring || core ? 1 : 0;
            }
        }
        return -1;
    }

    /** The file name extension for uploaded picture bytes; ".jpg" when the kind can't be told. */
    static String extension(byte[] data) {
        if (data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return ".png";
        }
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return ".gif";
        }
        if (data.length > 12 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W' && data[9] == 'E') {
            return ".webp";
        }
        return ".jpg";
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "image/jpeg";
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
