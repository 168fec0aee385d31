// Stand-in server, catalogue part (not available from the real server): anchors with their types,
// prices and emotion samples, text templates, record samples, home samples and online background
// music, read from the files in data/ (their media under data/media, made by media.sh).

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Catalogues {
    static void install() {
        Server.catalogue("anchors", "anchors.json");
        Server.catalogue("1024", "text_types.json");
        Server.op("1025", call -> byType("texts", call));
        Server.op("1026", call -> byType("records", call));
        Server.catalogue("1027", "record_types.json");
        Server.catalogue("homesamples", "home_samples.json");
        Server.catalogue("music", "music.json");
    }

    /** The items of one type: data/<dir>/<type id>.json, the type id sent as the action. */
    static String byType(String dir, Server.Call call) throws Exception {
        String type = call.field("action");
        File f = new File(Server.dataDir, dir + "/" + type + ".json");
        if (!type.matches("\\w{1,20}") || !f.isFile()) {
            return Server.ok("descinfo", "", "items", new Server.Raw("[]"));
        }
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
        return "{\"status\":\"0\"," + text.substring(1);
    }
}
