// Stand-in server (stands in for the app's backend): its state, kept in memory while it runs.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Users keyed by hardware id, the question bank, the stored logs and the signed addresses. */
public class ServerState {

    /** One device's account: token, natural ("1") or paid ("0") status, and quiz counts. */
    public static class User {
        public final int uid;
        public final String hardwareInfo;
        public final long registerTime;
        public String token;
        public long tokenExpiresAt;
        public String naturalStatus;
        public int questionNumber;
        public int correct;
        public int streak;
        public Question current;

        User(int uid, String hardwareInfo, long registerTime, String naturalStatus) {
            this.uid = uid;
            this.hardwareInfo = hardwareInfo;
            this.registerTime = registerTime;
            this.naturalStatus = naturalStatus;
        }
    }

    /** A question of the bank: the title, two options and the right one. */
    public static class Question {
        public final long id;
        public final String title;
        public final String option1;
        public final String option2;
        public final String answer;

        Question(long id, String title, String option1, String option2, String answer) {
            this.id = id;
            this.title = title;
            this.option1 = option1;
            this.option2 = option2;
            this.answer = answer;
        }
    }

    public final Map<String, User> users = new HashMap<>();
    public final List<Question> questions;
    /** Log entries received, by kind ("ad", "inner", and whatever other areas store). */
    public final Map<String, List<String>> logs = new HashMap<>();
    /** API-relative paths whose requests must be signed and whose answers are encrypted. */
    public final Set<String> signedPaths = new LinkedHashSet<>();
    /** Status given to a device seen for the first time: "1" natural, "0" paid (came by an ad). */
    public String newUserStatus = "1";
    public long tokenLifeMillis = 7L * 24 * 3600 * 1000;
    private final SecureRandom random = new SecureRandom();

    public ServerState(String questionFile) throws IOException {
        List<Question> bank = new ArrayList<>();
        long id = 1;
        for (String line : Files.readAllLines(Paths.get(questionFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 4 && !line.startsWith("#")) {
                bank.add(new Question(id++, f[0], f[1], f[2], f[3]));
            }
        }
        questions = Collections.unmodifiableList(bank);
    }

    public synchronized User register(String hardwareInfo) {
        User user = new User(users.size() + 100001, hardwareInfo, System.currentTimeMillis() / 1000, newUserStatus);
        users.put(hardwareInfo, user);
        newToken(user);
        return user;
    }

    public synchronized String newToken(User user) {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        user.token = sb.toString();
        user.tokenExpiresAt = System.currentTimeMillis() + tokenLifeMillis;
        return user.token;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User user : users.values()) {
            if (token.equals(user.token)) return user;
        }
        return null;
    }

    /**
     * The user holding this token: 401 when none does; an expired token is renewed and answered
     * with 801 and the new token.
     */
    public synchronized User checkToken(String token) throws StandInServer.HttpError {
        User user = byToken(token);
        if (user == null) throw new StandInServer.HttpError(401, StandInServer.error(401, "not logged in"));
        if (user.tokenExpiresAt < System.currentTimeMillis()) {
            Map<String, Object> body = StandInServer.error(801, "token renewed");
            body.put("data", Collections.singletonMap("token", newToken(user)));
            throw new StandInServer.HttpError(801, body);
        }
        return user;
    }

    public synchronized int storeLogs(String kind, List<String> entries) {
        List<String> list = logs.computeIfAbsent(kind, k -> new ArrayList<>());
        list.addAll(entries);
        return list.size();
    }

    public synchronized List<String> logs(String kind) {
        return new ArrayList<>(logs.getOrDefault(kind, Collections.emptyList()));
    }
}
