package stubserver;

/** Endpoints of the stub server (see StubServer). */
class RatingEndpoints {

    static void register() {
    }
}
