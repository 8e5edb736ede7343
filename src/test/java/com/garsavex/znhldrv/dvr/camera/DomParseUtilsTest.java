/*
 * Feeds DomParseUtils hand-written XML camera replies and checks the typed results. A single
 * Function reply becomes a NormalResponse, a storage reply a MovieRecordValue, and a state reply
 * fills stateMap by command. LIST replies become MovieSizeItem and MenuItem lists. The failure
 * cases are covered too: a LIST passed to getParserXml gives null, malformed XML throws
 * IOException, a space reply with non-zero status gives null, and an error Function passed to
 * either list query throws.
 */
package com.garsavex.znhldrv.dvr.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.garsavex.znhldrv.dvr.camera.novatek.entity.MenuItem;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MovieRecordValue;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MovieSizeItem;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DomParseUtilsTest {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    /**
     * ERROR is well-formed XML with a negative status, so the list queries' refusal is tested
     * apart from parse errors.
     */
    private static final String ERROR = HEAD + "<Function>\n<Cmd>3031</Cmd>\n<Status>-256</Status>\n</Function>";
    /**
     * Each test gets a new parser, so stateMap starts with only what that test parses.
     */
    private final DomParseUtils dom = new DomParseUtils();

    @Test
    public void readsStatusSpaceAndStateReplies() throws Exception {
        NormalResponse version = dom.getParserXml(in(HEAD + "<Function>\n<Cmd>3012</Cmd>\n<Status>0</Status>\n"
                + "<String>NT96670;DVR;SA01;A1;EN;20240101;V1;1.0.0</String>\n</Function>"));
        assertEquals("3012", version.getCmd());
        assertEquals("0", version.getStatus());
        assertEquals("NT96670;DVR;SA01;A1;EN;20240101;V1;1.0.0", version.getString());
        assertEquals("0", dom.getParserXml(in("<Function><Cmd>3024</Cmd><Status>0</Status><Value>0</Value></Function>")).getValue());
        // A LIST root is not a Function reply, so getParserXml returns null instead of throwing.
        assertNull(dom.getParserXml(in("<LIST><Item><Name>x</Name></Item></LIST>")));
        try {
            // The closing tag does not match the opening one, so the input is not well-formed XML.
            dom.getParserXml(in("<Function><Cmd>3012</Status>"));
            fail();
        } catch (IOException expected) {
        }

        MovieRecordValue space = dom.parseSpaceXml(in("<Function><Cmd>3017</Cmd><Status>0</Status>"
                + "<Value>500</Value><Free>500</Free><Total>2000</Total></Function>"));
        assertEquals("500", space.getFree());
        assertEquals("2000", space.getTotal());
        // A status of -1 carries no space values, and the result is null.
        assertNull(dom.parseSpaceXml(in("<Function><Cmd>3017</Cmd><Status>-1</Status></Function>")));

        // A single Function holds repeated Cmd and Status pairs, and each Cmd is mapped to the
        // Status that follows it.
        dom.parseState(HEAD + "<Function>\n<Cmd>2001</Cmd>\n<Status>1</Status>\n<Cmd>2002</Cmd>\n<Status>11</Status>\n"
                + "<Cmd>8032</Cmd>\n<Status>2</Status>\n</Function>");
        assertEquals("1", dom.stateMap.get("2001"));
        assertEquals("11", dom.stateMap.get("2002"));
        assertEquals("2", dom.stateMap.get("8032"));
    }

    @Test
    public void readsMovieSizeAndMenuLists() throws Exception {
        List<MovieSizeItem> sizes = dom.queryMovieSizeXml(in(HEAD + "<LIST>\n<Item>\n<Name>1080P</Name>\n<Index>11</Index>\n"
                + "<Size>1920x1080</Size>\n</Item>\n<Item>\n<Name>720P</Name>\n<Index>14</Index>\n<Size>1280x720</Size>\n</Item>\n</LIST>"));
        assertEquals(2, sizes.size());
        assertEquals("720P", sizes.get(1).name);
        // The text of Index is parsed to an int; Name and Size stay strings.
        assertEquals(14, sizes.get(1).index);
        assertEquals("1280x720", sizes.get(1).size);

        List<MenuItem> menu = dom.queryMenuItemXml(in(HEAD + "<LIST>\n<Item>\n<Name>Movie audio</Name>\n<Cmd>2007</Cmd>\n<MenuList>\n"
                + "<Option><Index>0</Index><Id>Off</Id></Option>\n<Option><Index>1</Index><Id>On</Id></Option>\n</MenuList>\n</Item>\n"
                + "<Item>\n<Name>Volume</Name>\n<Cmd>8032</Cmd>\n<MenuList>\n<Option><Index>2</Index><Id>High</Id></Option>\n"
                + "</MenuList>\n</Item>\n</LIST>"));
        assertEquals(2, menu.size());
        assertEquals(2007, menu.get(0).getCmd());
        assertEquals(2, menu.get(0).getOption().size());
        assertEquals("On", menu.get(0).getOption().get(1).getId());
        assertEquals(8032, menu.get(1).getCmd());
        assertEquals(2, menu.get(1).getOption().get(0).getIndex());

        // a refused list query is an error, not an empty list
        try {
            dom.queryMenuItemXml(in(ERROR));
            fail();
        } catch (IOException expected) {
        }
        try {
            dom.queryMovieSizeXml(in(ERROR));
            fail();
        } catch (IOException expected) {
        }
    }

    /**
     * The text is encoded as UTF-8 to match the encoding declared in HEAD.
     */
    private static InputStream in(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
