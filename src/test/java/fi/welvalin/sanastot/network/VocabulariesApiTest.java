/*
 * Checks VocabulariesApi against the data served by Launch.serve(), which runs before each test.
 * The first test reads the catalogue's names and academic flag, then one material's language,
 * units, sections and first entry's image. The second expects an unknown material id to fail with
 * a RetrofitError carrying status 404.
 */
package fi.welvalin.sanastot.network;

import fi.welvalin.sanastot.Launch;
import fi.welvalin.sanastot.model.pojo.Material;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class VocabulariesApiTest {

    @Before
    public void serve() throws Exception {
        Launch.serve();
    }

    @Test
    public void readsTheCatalogueAndAMaterial() {
        List<Material> catalogue = VocabulariesApi.getInstance().getMaterials().toBlocking().single();
        // Each Material's toString shows its name, so the catalogue holds the two materials in
        // this order.
        assertEquals("[Englanti, Biologia]", catalogue.toString());
        assertTrue(catalogue.get(1).isAcademicSubject());

        Material material = VocabulariesApi.getInstance().getMaterial("englanti").toBlocking().single();
        assertEquals("en", material.getLanguage());
        assertEquals("[Eläimet, Arki]", material.getUnits().toString());
        assertEquals("[Lemmikit, Villieläimet]", material.getUnits().get(0).getSections().toString());
        assertEquals("dog.png", material.getUnits().get(0).getSections().get(0).getEntries().get(0).getImage());
    }

    @Test
    public void anUnknownMaterialIsAnError() {
        // toBlocking() rethrows the request's error here, and fail() catches the case where no
        // error comes.
        try {
            VocabulariesApi.getInstance().getMaterial("ranska").toBlocking().single();
            fail("no error");
        } catch (RetrofitError e) {
            assertEquals(404, e.getResponse().getStatus());
        }
    }
}
