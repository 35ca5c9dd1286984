package app.ads;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void absentKeyReadsOneAndStoredValueReadsBack() {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1", store.getPreference("telec_soni", "connection"));
        store.setPreference("telec_soni", "connection", "ir");
        assertEquals("ir", store.getPreference("telec_soni", "connection"));
    }
}
