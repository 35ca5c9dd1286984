// Stand-in for the user-messaging (consent) platform's ConsentRequestParameters.
package consent;

public class ConsentRequestParams {
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParams(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public boolean isTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean value) {
            tagForUnderAgeOfConsent = value;
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams(tagForUnderAgeOfConsent);
        }
    }
}
