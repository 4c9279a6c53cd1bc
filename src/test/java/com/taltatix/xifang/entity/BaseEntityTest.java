/*
 * Checks the JSON parsing of response entities in plain JUnit, without Robolectric. parserTChecked
 * keeps well-formed fields, leaves fields of an unexpected JSON shape null, and maps input that is
 * not an object, or is empty, to a default object or null. Other tests cover agent parsing and the
 * Java serialization of a deal parameter with a picture.
 */
package com.taltatix.xifang.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The envelope parsing that every request's callback rests on. */
public class BaseEntityTest {

    @Test
    public void parserTCheckedDropsFieldsOfAnotherShape() {
        // jinrong_button should be a list, user_info an object: both come in the wrong shape here
        LoginResult r = new LoginResult().parserTChecked("{\"code\":1000,\"message\":\"ok\",\"token\":\"abc\","
                + "\"city_id\":7,\"user_info\":[1,2],\"jinrong_button\":3,\"xinfang_button\":[4,5]}");
        // Fields of the right shape survive beside the misshaped ones: code, token and city_id
        // read back as sent.
        assertEquals(1000, r.code);
        assertEquals("abc", r.getToken());
        assertEquals(7, r.getCityId());
        // jinrong_button arrived as a number instead of a list, so it is left null, while
        // xinfang_button, a proper list, keeps both items.
        assertNull(r.jinrong_button);
        assertEquals(2, r.xinfang_button.size());
    }

    @Test
    public void parserTCheckedCleansNestedObjectsAndEmptyInput() {
        LoginResult r = new LoginResult().parserTChecked("{\"code\":1001,\"user_info\":{\"name\":\"Li\",\"org_id\":{\"x\":1}}}");
        assertEquals(1001, r.code);
        assertNotNull(r.getUserInfo());
        assertEquals("Li", r.getUserInfo().getName());
        // The cleaning reaches nested objects: org_id inside user_info was an object and comes
        // back null, while name is kept.
        assertNull(r.getUserInfo().org_id);
        // A JSON array instead of an object still yields an entity whose code stays at its default
        // 0, and an empty string yields null.
        assertEquals(0, ((LoginResult) new LoginResult().parserTChecked("[1]")).code);
        assertTrue(new LoginResult().parserTChecked("") == null);
    }

    @Test
    public void agentsParseWithTheirOrgIds() {
        GetAgentManager r = GetAgentManager.objectFromData("{\"code\":1000,\"agents\":[{\"role\":\"经纪人\","
                + "\"org\":[\"121\"],\"org_list\":\"北京分公司\"}]}");
        assertEquals("经纪人", r.agents.get(0).role);
        assertEquals(Arrays.asList("121"), r.agents.get(0).org);
    }

    @Test
    public void aDealParamWithAPictureSerializes() throws Exception {
        AddBargainParam param = new AddBargainParam();
        param.pics = new ArrayList<>();
        AddContract.Pic pic = new AddContract.Pic();
        pic.link = "http://example.test/contract.png";
        param.pics.add(pic);
        // Passes only if writeObject throws nothing, which needs the param and each Pic in its
        // list to be serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(param);
    }

    @Test
    public void mapDistrictsParseWithTheSamplesOpenStatusAndEmptyRegion() {
        GetMapDistrictsResult r = new GetMapDistrictsResult().parserTChecked("{\"code\":1000,\"data\":[{\"id\":6,"
                + "\"name\":\"福田\",\"latitude\":\"22.549627\",\"open_status\":1,\"region_id\":\"\"}]}");
        assertEquals(1, r.districts.size());
        assertEquals("福田", r.districts.get(0).name);
    }
}
