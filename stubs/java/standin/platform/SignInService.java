package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.platform.PlatformServer.Call;
import standin.platform.PlatformServer.Reply;

/**
 * The platform stand-in's sign-in services: accounts (password, picture code after repeated
 * failures, forced password change, ticket), SMS codes, the core service (service addresses,
 * client token, products, heartbeat), the cascade sub-platform list and the operation log.
 */
public final class SignInService {

    static final String USER_OR_PASSWORD_WRONG = "112201731";
    static final String USER_NOT_EXIST = "112201734";
    static final String USER_DISABLED = "112201740";
    static final String OLD_PASSWORD_WRONG = "112201751";
    static final String FIRST_LOGIN = "112201754";
    static final String VERIFY_CODE_ERROR = "112201758";
    static final String VERIFY_CODE_EMPTY = "112201759";
    static final String TICKET_INVALID = "112201760";
    static final String PHONE_NOT_EXIST = "112201763";
    static final String SMS_CODE_ERROR = "112201764";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final PlatformServer server;

    private SignInService(PlatformServer server) {
        this.server = server;
    }

    static void install(PlatformServer server) {
        SignInService s = new SignInService(server);
        server.route("GET", "/cnas/api/v1/subPlatforms", call -> Reply.ok(s.data().get("subPlatforms")));
        server.route("GET", "/upm/v1/verifyCode", s::verifyCode);
        server.route("POST", "/upm/v1/login", s::login);
        server.route("POST", "/upm/v1/modifyPassword", s::modifyPassword);
        server.route("GET", "/isupm/api/userService/v1/phone", s::queryPhone);
        server.route("GET", "/isupm/api/userService/v1/smsVerifyCode", s::sendSmsCode);
        server.route("POST", "/isupm/api/authService/v1/smsVerifyCodeLogin", s::smsLogin);
        server.route("GET", "/core/v1/service", s::service);
        server.route("GET", "/core/v1/clientToken", call -> s.signedIn(call, () -> {
            JsonObject token = new JsonObject();
            token.addProperty("clientToken", call.token());
            return Reply.ok(token);
        }));
        server.route("GET", "/core/v1/products", call -> s.signedIn(call, () -> Reply.ok(s.data().get("products"))));
        server.route("GET", "/core/v1/heartbeat", call -> s.signedIn(call, () -> Reply.ok(null)));
        server.route("POST", "/logservice/log/v1/addOperationLogs", call -> s.signedIn(call, () -> {
            for (JsonElement entry : call.json().getAsJsonArray("data")) {
                s.data().getAsJsonArray("operationLogs").add(entry);
            }
            return Reply.ok(null);
        }));
    }

    private JsonObject data() {
        return server.data();
    }

    private interface Answer {
        Reply get();
    }

    private Reply signedIn(Call call, Answer answer) {
        return call.account() == null ? Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid") : answer.get();
    }

    static JsonObject account(JsonObject data, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.has(field) && value.equals(account.get(field).getAsString())) {
                return account;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static int number(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsInt() : 0;
    }

    private boolean needsVerifyCode(JsonObject account) {
        return number(account, "failedLogins") >= data().get("verifyCodeAfterFailures").getAsInt();
    }

    /**
     * A picture of a new code for an account that needs one; an empty answer otherwise.
     */
    private Reply verifyCode(Call call) {
        JsonObject account = account(data(), "accountName", call.query("userName"));
        if (account == null || !needsVerifyCode(account)) {
            return Reply.bytes("image/png", new byte[0]);
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        account.addProperty("verifyCode", code);
        return Reply.bytes("image/png", picture(code));
    }

    private Reply login(Call call) {
        JsonObject body = call.json();
        if (body.has("password")) {
            return passwordLogin(body);
        }
        JsonObject account = body.has("phoneNo") ? account(data(), "phoneNo", text(body, "phoneNo"))
                : account(data(), "accountName", text(body, "userName"));
        String ticket = text(body, "ticket");
        if (account == null || ticket.isEmpty() || !ticket.equals(text(account, "ticket"))) {
            return Reply.fail(TICKET_INVALID, "ticket invalid");
        }
        return signIn(account);
    }

    private Reply passwordLogin(JsonObject body) {
        JsonObject account = account(data(), "accountName", text(body, "userName"));
        if (account == null) {
            return Reply.fail(USER_NOT_EXIST, "user does not exist");
        }
        if (account.has("disabled") && account.get("disabled").getAsBoolean()) {
            return Reply.fail(USER_DISABLED, "user disabled");
        }
        if (needsVerifyCode(account)) {
            String code = text(body, "verifyCode");
            if (code.isEmpty()) {
                return failure(VERIFY_CODE_EMPTY, "verify code empty", account);
            }
            if (!code.equals(text(account, "verifyCode"))) {
                return failure(VERIFY_CODE_ERROR, "verify code wrong", account);
            }
        }
        if (!text(account, "password").equals(text(body, "password"))) {
            account.addProperty("failedLogins", number(account, "failedLogins") + 1);
            return failure(USER_OR_PASSWORD_WRONG, "user name or password wrong", account);
        }
        account.addProperty("failedLogins", 0);
        account.remove("verifyCode");
        if (account.has("mustChangePassword") && account.get("mustChangePassword").getAsBoolean()) {
            String modifyId = UUID.randomUUID().toString();
            account.addProperty("modifyId", modifyId);
            JsonObject data = new JsonObject();
            data.addProperty("modifyId", modifyId);
            return Reply.envelope(FIRST_LOGIN, "first login: change the password", data);
        }
        account.addProperty("ticket", UUID.randomUUID().toString());
        return signIn(account);
    }

    private Reply failure(String code, String msg, JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("needVerifyCode", needsVerifyCode(account));
        data.addProperty("failNum", number(account, "failedLogins"));
        return Reply.envelope(code, msg, data);
    }

    private Reply signIn(JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("ticket", text(account, "ticket"));
        data.addProperty("token", server.openSession(text(account, "accountName")));
        data.addProperty("userType", number(account, "userType"));
        data.add("account", profile(account));
        return Reply.ok(data);
    }

    private static JsonObject profile(JsonObject account) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"accountName", "personName", "personId", "userIndexCode"}) {
            profile.addProperty(field, text(account, field));
        }
        return profile;
    }

    /**
     * By the forced-change id, or for the signed-in account; the old password must match. The
     * account signs in again afterwards.
     */
    private Reply modifyPassword(Call call) {
        JsonObject body = call.json();
        String modifyId = text(body, "modifyId");
        JsonObject account = modifyId.isEmpty() ? account(data(), "accountName", call.account())
                : account(data(), "modifyId", modifyId);
        if (account == null) {
            return Reply.fail(PlatformServer.TOKEN_INVALID, "not allowed");
        }
        if (!text(account, "password").equals(text(body, "oldPassword"))) {
            return Reply.fail(OLD_PASSWORD_WRONG, "old password wrong");
        }
        account.addProperty("password", text(body, "newPassword"));
        account.addProperty("mustChangePassword", false);
        account.remove("modifyId");
        account.remove("ticket");
        server.closeSessions(text(account, "accountName"));
        return Reply.ok(null);
    }

    private Reply queryPhone(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("exists", account(data(), "phoneNo", call.query("phoneNo")) != null);
        return Reply.ok(data);
    }

    /**
     * "Sends" a new six-digit code to the phone: the platform keeps it for the login.
     */
    private Reply sendSmsCode(Call call) {
        JsonObject account = account(data(), "phoneNo", call.query("phoneNo"));
        if (account == null) {
            return Reply.fail(PHONE_NOT_EXIST, "phone not registered");
        }
        account.addProperty("smsCode", String.valueOf(100000 + RANDOM.nextInt(900000)));
        return Reply.ok(null);
    }

    private Reply smsLogin(Call call) {
        JsonObject body = call.json();
        JsonObject account = account(data(), "phoneNo", text(body, "phoneNo"));
        if (account == null) {
            return Reply.fail(PHONE_NOT_EXIST, "phone not registered");
        }
        String code = text(body, "smsVerifyCode");
        if (code.isEmpty() || !code.equals(text(account, "smsCode"))) {
            return Reply.fail(SMS_CODE_ERROR, "sms code wrong");
        }
        account.remove("smsCode");
        account.addProperty("ticket", UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.addProperty("autoLoginTicket", text(account, "ticket"));
        data.addProperty("userId", text(account, "accountName"));
        data.addProperty("CTGT", server.openSession(text(account, "accountName")));
        data.addProperty("casAddr", "");
        data.addProperty("coreAddr", "http://" + server.getAddress() + ":" + server.getPort() + "/");
        data.addProperty("multiRouteId", 0);
        data.addProperty("personId", text(account, "personId"));
        data.addProperty("personName", text(account, "personName"));
        return Reply.ok(data);
    }

    /**
     * A component's service as the platform describes it; its addresses are this server's.
     */
    private Reply service(Call call) {
        if (call.account() == null) {
            return Reply.fail(PlatformServer.TOKEN_INVALID, "token invalid");
        }
        for (JsonElement element : data().getAsJsonArray("services")) {
            JsonObject service = element.getAsJsonObject();
            if (text(service, "componentId").equals(call.query("componentId"))
                    && text(service, "serviceId").equals(call.query("serviceId"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("componentVersion", text(service, "componentVersion"));
                JsonArray configs = new JsonArray();
                JsonObject context = new JsonObject();
                context.addProperty("key", "@context");
                context.addProperty("value", text(service, "context"));
                configs.add(context);
                answer.add("serviceConfigs", configs);
                JsonArray addresses = new JsonArray();
                for (JsonElement key : service.getAsJsonArray("portKeys")) {
                    JsonObject address = new JsonObject();
                    address.addProperty("key", key.getAsString());
                    address.addProperty("netProtocol", "http");
                    address.addProperty("port", server.port(key.getAsString()));
                    address.addProperty("ip", server.getAddress());
                    addresses.add(address);
                }
                answer.add("serviceAddresses", addresses);
                return Reply.ok(answer);
            }
        }
        return Reply.fail("112201761", "service not configured");
    }

    /**
     * The code drawn as seven-segment digits on a light ground.
     */
    static byte[] picture(String code) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(40 * code.length() + 20, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1A3A6B));
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            int x = 15 + 40 * i;
            int[][] bars = {{x + 4, 8, 20, 4}, {x + 24, 12, 4, 16}, {x + 24, 32, 4, 16}, {x + 4, 48, 20, 4},
                    {x, 32, 4, 16}, {x, 12, 4, 16}, {x + 4, 28, 20, 4}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
