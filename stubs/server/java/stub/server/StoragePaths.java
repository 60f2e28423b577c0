/* Stand-in for the app's backend (test/start support, not app code): the storage host's
 * /storage/file/get|upload|exist (bytes kept in memory under their MD5 hash) and
 * /appservice/image/upload (a stored picture becomes the user's icon). */
package stub.server;

import com.google.gson.JsonObject;

import java.util.Base64;

import static stub.server.BackendServer.*;

final class StoragePaths implements BackendServer.Group {
    private final Store store;

    StoragePaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        switch (r.path) {
            case "/storage/file/get": {
                // GET ?hash=[&width=&height=]: the stored bytes (no scaling here)
                byte[] b = store.file(r.p("hash"));
                if (b == null) return new Reply(404, "text/plain", "no such file".getBytes());
                return new Reply(200, type(b), b);
            }
            case "/storage/file/upload": {
                // ImageUploader / TokenUploadCallback: {"token","data"(base64)} -> {code 0, hash}
                if (store.userOf(r.p("token")) == null) return badToken();
                byte[] b;
                try {
                    b = Base64.getMimeDecoder().decode(r.p("data"));
                } catch (IllegalArgumentException e) {
                    return fail(1, "data is not base64");
                }
                if (b.length == 0) return fail(1, "empty file");
                return ok("msg", "上传成功", "hash", store.putFile(b));
            }
            case "/storage/file/exist": {
                // ChatApi2.checkExist: {"hash"} -> exist
                boolean exist = store.file(r.p("hash")) != null;
                return ok("exist", exist, "data", exist);
            }
            case "/appservice/image/upload": {
                // UploadHeadCallback: {"token","hash"} -> code 0; the picture becomes the user's icon
                JsonObject me = store.userOf(r.p("token"));
                if (me == null) return badToken();
                if (store.file(r.p("hash")) == null) return fail(1, "文件不存在");
                synchronized (store) {
                    me.addProperty("icon", r.p("hash"));
                    store.contactsChanged = System.currentTimeMillis();
                }
                return ok("msg", "上传成功");
            }
            default:
                return null;
        }
    }

    /** The content type by the file's first bytes. */
    static String type(byte[] b) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }
}
