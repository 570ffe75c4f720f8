/*
 * Integer result codes, each named after its own value: families starting at 8001000, 8002001 and
 * 8003001, plus 10214.
 */
package push.client;

public interface PushResultCodes {
    int CODE_8001000 = 8001000;

    int CODE_8001001 = 8001001;

    int CODE_8001002 = 8001002;

    int CODE_8001003 = 8001003;

    int CODE_8001004 = 8001004;

    int CODE_8001005 = 8001005;

    int CODE_8002001 = 8002001;

    int CODE_8002002 = 8002002;

    /**
     * The code MessageHandlerCallback reports when it receives message 1001.
     */
    int CODE_8002003 = 8002003;

    int CODE_8002004 = 8002004;

    int CODE_8002005 = 8002005;

    int CODE_8002006 = 8002006;

    int CODE_8002007 = 8002007;

    int CODE_8002008 = 8002008;

    int CODE_8003001 = 8003001;

    int CODE_8003002 = 8003002;

    int CODE_8003003 = 8003003;

    int CODE_8003004 = 8003004;

    int CODE_8003005 = 8003005;

    int CODE_8003006 = 8003006;

    int CODE_8003007 = 8003007;

    int CODE_8003008 = 8003008;

    int CODE_10214 = 10214;
}
