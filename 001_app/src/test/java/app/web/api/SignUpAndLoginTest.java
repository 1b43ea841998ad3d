package app.web.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import app.util.Digests;

/** Sign-up, then the challenge/response login as LoginProcess does it, against the stand-in. */
public class SignUpAndLoginTest {

    @Test
    public void signUpThenLoginAndWrongPasswordIsRefused() throws Exception {
        StandInFixture.start();
        HashParams account = new CreateUser("ann@example.org", "secret", "Ann", "Lee").run();
        assertEquals(0, account.getStatusCode());
        // LoginCreator tells "e-mail exists" by the status that CreateUser hands back.
        assertEquals(409, new CreateUser("ann@example.org", "other", "Ann", "Lee").run().getStatusCode());

        ValueTriple challenge = new FetchLogin("ann@example.org").run();
        assertEquals(0, challenge.getStatusCode());
        assertEquals(account.getSalt(), challenge.getSecond());
        String hashed = Digests.digestHex(challenge.getSecond() + "secret", challenge.getThird());
        AuthResult auth = new Login("ann@example.org", challenge.getFirst(),
                Digests.digestHex(challenge.getFirst() + hashed, challenge.getThird())).login();
        assertEquals(0, auth.getStatusCode());
        assertEquals(account.getUserId(), auth.getUserId());
        assertNotNull(auth.getToken());

        UserInfoResult me = new FetchUser(auth.getUserId(), auth.getToken()).getUser();
        assertEquals("Ann", me.getFirstName());
        assertEquals("ann@example.org", me.getEmail());
        assertEquals(account.getPrivateId(), me.getPrivateId());

        ValueTriple again = new FetchLogin("ann@example.org").run();
        String wrong = Digests.digestHex(again.getSecond() + "guess", again.getThird());
        AuthResult refused = new Login("ann@example.org", again.getFirst(),
                Digests.digestHex(again.getFirst() + wrong, again.getThird())).login();
        assertEquals(100, refused.getStatusCode());
    }
}
