// Stand-in for WhisperLink's FeatureNotFoundException (outside code, not served by any registry):
// thrown when a platform feature is looked up that nothing provides.
package com.amazon.whisperlink.platform;

public class FeatureNotFoundException extends RuntimeException {
    public FeatureNotFoundException() {
        super("Feature not found");
    }
}
