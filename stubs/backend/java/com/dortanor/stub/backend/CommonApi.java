package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * STAND-IN for the backend's plain GET targets and the statistics collector (part of
 * {@link ShopServer}): placeholder images under /img/NAME.png (a solid square whose colour follows the
 * name), stat hits under /stat/ (recorded), web pages under /page/, app-wall downloads under /download/ and the web logout page, and the
 * statistics upload at {@link ShopServer#STAT_UPLOAD_PATH} (stores what it receives, answers code 200).
 */
class CommonApi {

    static void register(ShopServer server) {
        State state = server.state();
        server.onPath("/img/", (ex, path, body) -> new ShopServer.Reply(200, "image/png", png(path)));
        server.onPath("/stat/", (ex, path, body) -> {
            String q = ex.getRequestURI().getRawQuery();
            state.statHits.add(q == null ? path : path + "?" + q);
            return ShopServer.Reply.text("text/plain", "");
        });
        server.onPath(ShopServer.STAT_UPLOAD_PATH, (ex, path, body) -> {
            state.statUploads.add(ShopServer.parseForm(new String(body, StandardCharsets.UTF_8)));
            JSONObject r = new JSONObject(true);
            r.put("code", 200);
            r.put("msg", "ok");
            return ShopServer.Reply.json(r);
        });
        server.onPath("/page/", (ex, path, body) -> ShopServer.Reply.text("text/html; charset=utf-8",
                "<html><body><h3>" + path.substring("/page/".length()) + "</h3></body></html>"));
        server.onPath("/download/", (ex, path, body) -> new ShopServer.Reply(200,
                "application/vnd.android.package-archive", ("stand-in " + path).getBytes(StandardCharsets.UTF_8)));
        server.onPath("/account.php", (ex, path, body) -> ShopServer.Reply.text("text/html; charset=utf-8",
                "<html><body>logged out</body></html>"));
    }

    /** a 48x48 PNG of one colour taken from the name's hash */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int w = 48, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16 & 0xff);
                    z.write(rgb >> 8 & 0xff);
                    z.write(rgb & 0xff);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
