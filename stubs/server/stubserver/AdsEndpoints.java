package stubserver;

/** Endpoints of the stub server (see StubServer). */
class AdsEndpoints {

    static void register() {
    }
}
