package stubserver;

/** Endpoints of the stub server (see StubServer). */
class McmEndpoints {

    static void register() {
    }
}
