/*
 * Exercises account requests from the handler package against the Loopback GameServer: register,
 * account and guest login, game-server login, keep-alive, and nickname, password and avatar
 * changes. Each request takes a processor wrapping a Result, and await idles the loop until that
 * processor sets a code: 0 for success, or 1 with a message for refusal. State is read back from
 * the shared GameContext ctx and, for persistence, from a new UserInfoDao. unique names keep
 * accounts from colliding on the server.
 */
package com.jallatro.handler;

import com.jallatro.data.GameData;
import com.jallatro.net.GameConstants;
import com.jallatro.net.GameContext;
import com.jallatro.net.KeyValueParser;
import com.jallatro.net.MessageFilter;
import com.jallatro.net.UserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Loopback;
import standin.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log in, guest login, register, game-server login, keep-alive, nickname, password, avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends OnlineCase {

    @Test
    public void registerLogsTheNewAccountInAndKeepsIt() throws Exception {
        String name = unique("reg");
        // register already asserts code 0, so uid > 0 only confirms that the server assigned an
        // id.
        int uid = register(name, "pw1");
        assertTrue(uid > 0);
        assertEquals(name, ctx.getUserInfo().uname);
        assertEquals("pw1", ctx.getUserInfo().upwd);
        assertTrue(ctx.readyForInput);
        // A new UserInfoDao reads what was stored, showing the account was kept beyond memory.
        assertEquals(name, new UserInfoDao().loadUserInfo().uname);

        Result taken = new Result();
        // Registering the same name again with another password is refused with code 1 because the
        // nickname is taken.
        GuestLogin.startRegister(name, "pw2", "1", 0, new LoginResultProcessor(taken));
        assertEquals(Integer.valueOf(1), await(taken).code);
        assertEquals("昵称已被使用", taken.msg);
    }

    @Test
    public void accountLoginFillsUserAndServerListAndRefusesBadPasswordOrAccount() throws Exception {
        String name = unique("acc");
        int uid = register(name, "secret");
        // The name is cleared so the later assertion proves that login wrote it back, rather than
        // leaving it over from registration.
        ctx.getUserInfo().uname = "";

        Result ok = new Result();
        LoginHelper.loginAccount(String.valueOf(uid), "secret", new VerifyProcessor(ok));
        assertEquals(Integer.valueOf(0), await(ok).code);
        assertEquals(name, ctx.getUserInfo().uname);
        assertTrue(ctx.getUserInfo().uiv.length() > 0);
        // Login also fills GameData with an entry found under matchMode and sets non-zero screen
        // dimensions.
        assertNotNull(GameData.getInstance().findFriendByName(GameConstants.matchMode));
        assertTrue(GameContext.screenWidth * GameContext.screenHeight > 0);

        Result wrong = new Result();
        LoginHelper.loginAccount(String.valueOf(uid), "guess", new VerifyProcessor(wrong));
        assertEquals(Integer.valueOf(1), await(wrong).code);
        assertEquals("密码错误", wrong.msg);

        Result unknown = new Result();
        // No account in these tests has this id, so the refusal reports a missing account rather
        // than a bad password.
        LoginHelper.loginAccount("99999999", "x", new VerifyProcessor(unknown));
        assertEquals(Integer.valueOf(1), await(unknown).code);
        assertEquals("账号不存在", unknown.msg);
    }

    @Test
    public void guestLoginGetsAnAccountForTheDevice() throws Exception {
        Result r = new Result();
        // An empty id and password take the guest path, which creates an account with the guest
        // name prefix and a generated password.
        LoginHelper.loginAccount("", "", new VerifyProcessor(r));
        assertEquals(Integer.valueOf(0), await(r).code);
        assertTrue(ctx.getUserInfo().uid > 0);
        assertTrue(ctx.getUserInfo().uname.startsWith("游客"));
        assertTrue(ctx.getUserInfo().upwd.length() > 0);
    }

    @Test
    public void gameServerLoginSetsPointsAndVerifies() throws Exception {
        register(unique("gs"), "pw");
        Result r = new Result();
        // as the race choice screen does: the item list request follows at once and takes the
        // request slot, so the 27 reply reaches the listed filter
        LoginHelper.loginGameServer(RuntimeEnvironment.getApplication(), GameContext.appTag,
                GameConstants.matchMode, new VerifyProcessor(r));
        ctx.getServerConfig().sendWithFilter("72&type=1&list=5&pid=41", new PropResponseHandler(events));
        // Success also sets loginVerified and the 10000 points carried by the game-server reply.
        assertEquals(Integer.valueOf(0), await(r).code);
        assertTrue(GameContext.loginVerified);
        assertEquals(10000, ctx.getUserInfo().points);
    }

    @Test
    public void heartbeatTurnsOnTheKeepAlive() throws Exception {
        final int[] keepAlive = {0};
        // This filter counts command 8 replies and returns false, so it never claims a message and
        // normal handling still runs.
        ctx.getServerConfig().addFilter(new MessageFilter() {
            public boolean matches(KeyValueParser response) {
                if (response.getCommand() == 8) {
                    keepAlive[0]++;
                }
                return false;
            }
        });
        register(unique("hb"), "pw");
        // the reply to 9 turns the keep-alive on: one 8 at once, then one after each 3 s idle
        Loopback.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return keepAlive[0] >= 2;
            }
        }, 8000);
        assertTrue(ctx.keepAlive);
    }

    @Test
    public void nicknamePasswordAndAvatarChange() throws Exception {
        String other = unique("nick");
        // A separate Peer registers another account and closes, so its name is already taken when
        // renamed to below.
        new Peer(server).register(other, "pw").close();
        register(unique("me"), "old");

        Result name = new Result();
        String newName = unique("new");
        NameRequest.sendName(newName, new NameResultProcessor(name));
        assertEquals(Integer.valueOf(0), await(name).code);
        assertEquals(newName, ctx.getUserInfo().uname);
        Result taken = new Result();
        // The refused rename leaves uname at newName.
        NameRequest.sendName(other, new NameResultProcessor(taken));
        assertEquals(Integer.valueOf(1), await(taken).code);
        assertEquals(newName, ctx.getUserInfo().uname);

        Result badOld = new Result();
        // The new password comes first and the old one second, so a wrong old password gives code
        // 1 and nothing changes.
        PasswordRequest.sendPassword("new", "nope", new PasswordResultProcessor(badOld));
        assertEquals(Integer.valueOf(1), await(badOld).code);
        Result pass = new Result();
        PasswordRequest.sendPassword("new", "old", new PasswordResultProcessor(pass));
        assertEquals(Integer.valueOf(0), await(pass).code);
        assertEquals("new", ctx.getUserInfo().upwd);
        assertEquals("new", new UserInfoDao().loadUserInfo().upwd);

        Result face = new Result();
        // Image index 3 is accepted; index 40 is refused with a message, and headIndex stays 3.
        ctx.getServerConfig().sendWithFilter("111&imgidx=3", new AvatarHandler(face));
        assertEquals(Integer.valueOf(0), await(face).code);
        assertEquals(3, ctx.getUserInfo().headIndex);
        Result noFace = new Result();
        ctx.getServerConfig().sendWithFilter("111&imgidx=40", new AvatarHandler(noFace));
        assertEquals("头像不存在！", await(noFace).msg);
        assertEquals(3, ctx.getUserInfo().headIndex);
    }
}
