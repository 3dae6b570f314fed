/*
 * Loads scales through ScaleRepository once it has a Robolectric context, checks that every
 * category is filled and that Major leads Basic, then has KeyedScale name a scale and spell it
 * from a root.
 */
package obnotix.libraries.libscalar.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import obnotix.apollo.base.Note;
import obnotix.libraries.libscalar.loader.ScaleRepository.ScaleCategory;
import obnotix.libraries.libscalar.model.KeyedScale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleRepositoryTest {

    @Test
    public void scalesLoadByCategoryAndKeyToARoot() {
        ScaleRepository.setContext(RuntimeEnvironment.getApplication());
        // Each category needs at least one scale, and the category's name labels a failure.
        for (ScaleCategory category : ScaleCategory.values()) {
            assertFalse(category.name(), ScaleRepository.getScalesByCategory().get(category).isEmpty());
        }
        assertEquals("Major", ScaleRepository.getScalesByCategory().get(ScaleCategory.Basic).get(0).getName());

        KeyedScale dorian = new KeyedScale(Note.parse("D4"), ScaleRepository.findScale("Dorian"));
        assertEquals("D Dorian", dorian.getName());
        assertEquals("[D4, E4, F4, G4, A4, B4, C5]", dorian.getNotes().toString());
        KeyedScale blues = new KeyedScale(Note.parse("F4"), ScaleRepository.findScale("Blues"));
        // Blues from F keeps flats for A♭, B♭ and E♭ and puts B between B♭ and C, six notes in
        // all.
        assertEquals("[F4, A♭4, B♭4, B4, C5, E♭5]", blues.getNotes().toString());
    }
}
