package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The content server: boot data and config from stubs/data, and every image those files name,
 * drawn on request as a solid disc whose colour comes from the file name.
 */
public class ContentEndpoints {

    /** Paths of the images served, in order, so a run can see what was downloaded. */
    public static final List<String> imagesServed = new CopyOnWriteArrayList<>();

    static void register() {
        StubServer.route("content.example/api/v1/content.json",
                exchange -> StubServer.send(exchange, 200, "application/json", StubServer.data("content.json")));
        StubServer.route("content.example/api/v1/config.json",
                exchange -> StubServer.send(exchange, 200, "application/json", StubServer.data("config.json")));
        StubServer.route("content.example/images/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            imagesServed.add(path);
            String name = path.substring(path.lastIndexOf('/') + 1);
            String format = name.endsWith(".gif") ? "gif" : "png";
            StubServer.send(exchange, 200, "image/" + format, image(name, format));
        });
    }

    static byte[] image(String name, String format) throws java.io.IOException {
        BufferedImage image = new BufferedImage(128, 128,
                format.equals("gif") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (format.equals("gif")) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 128, 128);
        }
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.7f, 0.9f));
        g.fillOval(8, 8, 112, 112);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
