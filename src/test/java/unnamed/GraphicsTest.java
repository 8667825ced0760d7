/*
 * Exercises the game's drawing and asset code on a runtime started once for the class: atlas
 * frames with trim data, bitmap-font glyph metrics and label sizing, anchored node placement, a
 * concave polygon fill, a paged ScrollView driven by keys and touches, and sprites fetched over
 * HTTP. The runtime, image caches and Director are shared by all tests, so each test sets up the
 * state it reads.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renrolia.GetTheCookies.Play;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

// Atlas frames, the bitmap font and its labels, the polygon fill, ScrollView paging and images
// fetched by URL.
// Test data (src/test/resources): t4atlas.xml over dog.png, t4font.fnt with page t4font.png.
public class GraphicsTest {
    @BeforeClass
    public static void start() throws Exception {
        // Runs once before any test; the key and frame driving in the ScrollView test needs this
        // runtime.
        Play.start();
    }

    @Test
    public void atlasFramesKeepRectOffsetAndSourceSize() {
        // The atlas is loaded first so the frame names looked up below come from it.
        ImageCache.getInstance().load("t4atlas.xml");
        Sprite s = Sprite.loadCached("t4_trimmed.png");
        Rect r = s.spriteData.frameRect;
        assertEquals("64,8 20x30", r.position.x + "," + r.position.y + " " + r.size.width + "x" + r.size.height);
        assertEquals("6,4 32x40", s.spriteData.offset.x + "," + s.spriteData.offset.y + " "
                + s.spriteData.sourceSize.width + "x" + s.spriteData.sourceSize.height);
        // The width is the source width 32, not the 20 px frame rect, so trimmed frames lay out at
        // their untrimmed size.
        assertEquals("the sprite takes the untrimmed size", 32, s.width);
        // The frame's texture is the same object the loader returns for dog.png, so the atlas page
        // is shared.
        assertSame(CCTextureLoader.loadTexture("dog.png"), s.spriteData.texture);
        Sprite w = Sprite.loadCached("t4_whole.png");
        assertEquals("no oX..oH: no offset, source = rect", "0,0 48x72", w.spriteData.offset.x + ","
                + w.spriteData.offset.y + " " + w.spriteData.sourceSize.width + "x" + w.spriteData.sourceSize.height);
    }

    @Test
    public void fontGlyphsAndLabelWidth() {
        BitmapFont f = BitmapFont.load("t4font.fnt");
        // Looked up with a fresh CharKey, so this relies on keys comparing by character.
        Glyph b = (Glyph) f.glyphs.get(new CharKey('B'));
        assertEquals("6,0 6x9 +0+1 adv 7", b.srcX + "," + b.srcY + " " + b.width + "x" + b.height + " +" + b.xOffset
                + "+" + b.yOffset + " adv " + b.xAdvance);
        assertEquals(16, f.pageImage.getWidth());
        BitmapLabel l = BitmapLabel.create("AB", "t4font.fnt");
        // A ends at 1+5, B starts at A's advance 7 and ends at 7+6
        assertEquals(13, l.width);
        // A has yOffset 2 and height 8, so the label is 2 + 8 = 10 tall.
        assertEquals("tallest sample glyph: A at 2+8", 10, l.height);
        l.setText("A B?");
        // Worked: A advances 7, the space 4 more to 11, B spans 11 to 17, and '?' has no glyph.
        assertEquals("space advances 4, an unknown char adds nothing", 17, l.width);
    }

    // a child placed from its parent's corner: the parent's anchor is a percentage of its size
    @Test
    public void anchorIsAPercentageOfTheSize() {
        Node parent = new Node();
        parent.width = 80;
        parent.height = 40;
        // 75% of 80 is 60 and 30% of 40 is 12, the offsets subtracted in the expected value.
        parent.setAnchorPoint(75, 30);
        parent.setPosition(100, 100);
        Node child = new Node();
        child.ignoreAnchor = true;
        parent.addChild(child);
        Point p = new Point();
        child.getWorldPosition(p);
        assertEquals("100 - 60, 100 - 12", "40,88", p.x + "," + p.y);
    }

    // a label made without a font draws with the device font; a paging view draws before its
    // content size is set
    @Test
    public void labelWithoutFontAndViewWithoutContentDraw() {
        // Nothing is asserted on pixels; these draws pass as long as they do not throw.
        Graphics g = Image.createImage(240, 200).getGraphics();
        BitmapLabel l = BitmapLabel.create("Hi", null);
        l.draw(g);
        assertTrue(l.width > 0);
        // The content size is left unset here while pageCount says 3.
        ScrollView v = new ScrollView(240, 200, true, null);
        v.pageCount = 3;
        v.draw(g);
    }

    @Test
    public void concavePolygonFillsInsideOnly() {
        Image img = Image.createImage(40, 40);
        Graphics g = img.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 40, 40);
        g.setColor(0);
        // a square with a V notch cut in from its bottom edge (y 35) up to (20, 15)
        Rotation.fillPolygon(g, new int[] { 5, 35, 35, 20, 5 }, new int[] { 5, 5, 35, 15, 35 });
        assertTrue(set(img, 20, 10) && set(img, 10, 20) && set(img, 30, 20));
        // Both points lie below the notch tip, between its two slanted edges.
        assertFalse("notch", set(img, 20, 20) || set(img, 20, 30));
        // Each point is outside the square's 5..35 bounds on one side.
        assertFalse(set(img, 2, 20) || set(img, 37, 20) || set(img, 20, 2) || set(img, 20, 37));
    }

    /**
     * Reads one pixel and reports whether its RGB, alpha ignored, is black.
     */
    static boolean set(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return (p[0] & 0xFFFFFF) == 0;
    }

    @Test
    public void scrollViewPagesByKeysAndSwipe() {
        final StringBuffer picked = new StringBuffer();
        ScrollView v = new ScrollView(240, 200, true, new PageListener() {
            public void onPageSelected(int page) { picked.append(page); }
        });
        v.pageCount = 3;
        // Three pages of 240 px side by side.
        v.contentSize.set(720, 200);
        Layer l = new Layer();
        l.addChild(v);
        // The view must be in the running scene for key and touch input and frame updates to reach
        // it.
        Director.getInstance().replaceScene(l);
        Play.frames(2);
        Play.key(KeyInput.RIGHT);
        Play.frames(10);
        assertEquals(-240, v.scrollOffset.x);
        assertEquals(-240, v.position.x);
        Play.key(KeyInput.FIRE);
        Play.key(KeyInput.RIGHT);
        Play.key(KeyInput.RIGHT);
        Play.frames(10);
        // Page offsets are multiples of -240; the third RIGHT would go past -480 and is not taken.
        assertEquals("no page past the last", -480, v.position.x);
        Play.key(KeyInput.FIRE);
        // FIRE reports pages counted from 1: offset -240 gives 2 and -480 gives 3.
        assertEquals("23", picked.toString());
        // a swipe right of half a page and more snaps back to page 2
        Game.touch(40, 100, 1);
        Play.frames(1);
        for (int x = 60; x <= 140; x += 20) {
            Game.touch(x, 100, 2);
            Play.frames(1);
        }
        Game.touch(140, 100, 3);
        Play.frames(12);
        assertEquals(-240, v.position.x);
        assertEquals("a swipe picks no page", "23", picked.toString());
    }

    // an http: name is fetched off the caller's thread from a server on this machine; a 404 and a
    // refused connection end in onDownloadFailed
    @Test
    public void httpSpriteIsDownloadedOrFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] body = png.toByteArray();
        // Holds the server's reply until the test has checked that loadSprite returned without
        // waiting.
        final CountDownLatch asked = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/x.png", new HttpHandler() {
            public void handle(HttpExchange e) throws java.io.IOException {
                try {
                    // The timeout keeps the server thread from blocking forever if the test fails
                    // before the countdown.
                    asked.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException x) {
                }
                e.sendResponseHeaders(200, body.length);
                OutputStream out = e.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        final StringBuffer ended = new StringBuffer();
        DownloadListener listener = new DownloadListener() {
            public void onDownloaded(byte[] data) { ended.append("ok "); }
            public void onDownloadFailed() { ended.append("failed "); }
        };
        try {
            Sprite s = Sprite.loadSprite(base + "/x.png");
            assertNull("the caller does not wait", s.spriteData.texture.image);
            asked.countDown();
            // Polls up to 100 times at 50 ms, about 5 s, for the image to arrive.
            for (int i = 0; i < 100 && s.width != 7; i++)
                Thread.sleep(50);
            assertEquals("7x5", s.width + "x" + s.height);
            // No context is registered for /none.png, so the server answers 404.
            new Downloader(base + "/none.png", listener).download();
            for (int i = 0; i < 100 && ended.length() == 0; i++)
                Thread.sleep(50);
        } finally {
            server.stop(0);
        }
        // The server is stopped, so this connection is refused.
        new Downloader(base + "/x.png", listener).download();
        // One "failed " is 7 characters, so waiting for 8 waits for the second callback to begin.
        for (int i = 0; i < 100 && ended.length() < 8; i++)
            Thread.sleep(50);
        assertEquals("failed failed ", ended.toString());
    }
}
