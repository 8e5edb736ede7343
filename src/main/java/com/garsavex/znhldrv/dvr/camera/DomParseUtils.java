/*
 * Turns camera XML replies into maps, lists and entity objects on top of one pull-parser walk.
 * walk reports every start and end tag to a TagHandler and passes trimmed text only when an end
 * tag closes the element opened just before it, a leaf. leaves, walkList and the query methods
 * build on these events, and walkList also requires the root element to be LIST. stateMap belongs
 * to the instance and is never cleared, so repeated parseState calls add to it.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.util.Xml;

import com.garsavex.znhldrv.dvr.camera.novatek.entity.MenuItem;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MenuOption;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MovieRecordValue;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MovieSizeItem;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the camera's XML replies. Malformed XML is reported as an IOException.
 */
public class DomParseUtils {

    /**
     * Filled by parseState: each <Cmd> of the state reply (3014) to the <Status> that follows it.
     */
    public HashMap<String, String> stateMap = new HashMap<>();

    /**
     * @return the first Cmd, Status, Value and String of the reply, or null when it has neither Cmd
     * nor Status
     */
    public NormalResponse getParserXml(InputStream in) throws IOException {
        // leaves keeps the first value of each name, so a reply with two Cmd elements yields the
        // first.
        Map<String, String> tags = leaves(in);
        // Null only when both are missing; with one of them, the other fields may be null.
        if (!tags.containsKey("Cmd") && !tags.containsKey("Status")) {
            return null;
        }
        return new NormalResponse(tags.get("Cmd"), tags.get("Status"), tags.get("Value"), tags.get("String"));
    }

    /**
     * @return the space reply's values, or null when its Status says it failed
     */
    public MovieRecordValue parseSpaceXml(InputStream in) throws IOException {
        Map<String, String> tags = leaves(in);
        // A missing Status counts as success; any other value, such as "1", gives null.
        if (tags.containsKey("Status") && !"0".equals(tags.get("Status"))) {
            return null;
        }
        return new MovieRecordValue(tags.get("DVRVer"), tags.get("Free"), tags.get("Total"), tags.get("Value"));
    }

    /**
     * Menu reply (3031): <LIST><Item><Cmd>..</Cmd><MenuList><Option><Index>..</Index><Id>..</Id>
     * </Option>..</MenuList></Item>..</LIST>. A reply that is not a LIST (an error status) throws.
     */
    public List<MenuItem> queryMenuItemXml(InputStream in) throws IOException {
        List<MenuItem> items = new ArrayList<>();
        walkList(in, new TagHandler() {
            // Per-Item state: cmd is reset to 0 and a new option list starts on each Item start
            // tag.
            int cmd;
            List<MenuOption> options;
            MenuOption option;

            @Override
            public void tag(String name, boolean start, String text) {
                if (start) {
                    if ("Item".equals(name)) {
                        cmd = 0;
                        options = new ArrayList<>();
                    } else if ("Option".equals(name)) {
                        option = new MenuOption();
                    }
                } else if ("Option".equals(name) && option != null && options != null) {
                    options.add(option);
                    option = null;
                } else if ("Item".equals(name) && options != null) {
                    items.add(new MenuItem(cmd, options));
                    options = null;
                } else if (text != null) {
                    if ("Cmd".equals(name)) {
                        // A non-numeric Cmd or Index throws NumberFormatException, which walk
                        // turns into an IOException.
                        cmd = Integer.parseInt(text);
                    } else if ("Index".equals(name) && option != null) {
                        option.setIndex(Integer.parseInt(text));
                    } else if ("Id".equals(name) && option != null) {
                        option.setId(text);
                    }
                }
            }
        });
        return items;
    }

    /**
     * Movie size reply (3030): <LIST><Item><Name>..</Name><Index>..</Index><Size>..</Size></Item>..
     * </LIST>. A reply that is not a LIST (an error status) throws.
     */
    public List<MovieSizeItem> queryMovieSizeXml(InputStream in) throws IOException {
        List<MovieSizeItem> items = new ArrayList<>();
        walkList(in, (name, start, text) -> {
            if (start) {
                if ("Item".equals(name)) {
                    // Each Item start appends an empty item and later leaves fill the last one;
                    // leaves before the first Item are ignored.
                    items.add(new MovieSizeItem());
                }
            } else if (!items.isEmpty() && text != null) {
                MovieSizeItem item = items.get(items.size() - 1);
                if ("Name".equals(name)) {
                    item.name = text;
                } else if ("Index".equals(name)) {
                    item.index = Integer.parseInt(text);
                } else if ("Size".equals(name)) {
                    item.size = text;
                }
            }
        });
        return items;
    }

    /**
     * Fills stateMap from a state reply. What was read before a malformed part is kept.
     */
    public void parseState(String xml) {
        // One-element array holding the Cmd that waits for its Status; for
        // <Cmd>2001</Cmd><Status>1</Status>, stateMap gets "2001" → "1".
        String[] cmd = new String[1];
        try {
            walk(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), (name, start, text) -> {
                if (start || text == null) {
                    return;
                }
                if ("Cmd".equals(name)) {
                    cmd[0] = text;
                } else if ("Status".equals(name) && cmd[0] != null) {
                    stateMap.put(cmd[0], text);
                    // Cleared after pairing, so a second Status, or one with no Cmd before it, is
                    // ignored.
                    cmd[0] = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private interface TagHandler {
        /**
         * @param text on a closing tag, the text of a leaf element (null for one holding elements)
         */
        void tag(String name, boolean start, String text) throws IOException;
    }

    /**
     * The first text of each leaf element, by name.
     */
    static Map<String, String> leaves(InputStream in) throws IOException {
        Map<String, String> tags = new HashMap<>();
        walk(in, (name, start, text) -> {
            // For <A><B>x</B><B>y</B></A>, B maps to "x"; A has no entry because its end tag
            // carries null text.
            if (text != null && !tags.containsKey(name)) {
                tags.put(name, text);
            }
        });
        return tags;
    }

    private static void walkList(InputStream in, TagHandler handler) throws IOException {
        // The first event is the root's start tag, so a non-LIST reply throws before the handler
        // sees anything.
        boolean[] root = new boolean[1];
        walk(in, (name, start, text) -> {
            if (!root[0]) {
                root[0] = true;
                if (!"LIST".equals(name)) {
                    throw new IOException("not a list: " + name);
                }
            }
            handler.tag(name, start, text);
        });
    }

    private static void walk(InputStream in, TagHandler handler) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Cleared on each end tag, so a parent's end tag, which follows a child's, gets null
            // text.
            String open = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    open = parser.getName();
                    // Reset on each start tag, so text from before a child element is not carried
                    // into the child's value.
                    text.setLength(0);
                    handler.tag(open, true, null);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    // For <Item><Name> a </Name></Item>: Name's end tag gets "a", and Item's gets
                    // null.
                    handler.tag(parser.getName(), false, parser.getName().equals(open) ? text.toString().trim() : null);
                    open = null;
                }
            }
        } catch (XmlPullParserException | NumberFormatException e) {
            // NumberFormatException from handlers is caught here too, so number errors surface as
            // IOException; a handler's own IOException passes through unwrapped.
            throw new IOException(e);
        }
    }
}
