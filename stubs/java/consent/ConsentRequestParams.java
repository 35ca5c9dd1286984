// Stand-in for the user-messaging (consent) platform's ConsentRequestParameters.
package consent;

public class ConsentRequestParams {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean value) {
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams();
        }
    }
}
