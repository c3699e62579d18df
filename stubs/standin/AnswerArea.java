// Stand-in server (stands in for the app's backend): the answer tab's endpoints. Each user walks the
// question bank in turn; the counts move on per answer type and are sent back with the next question
// in QuestionBean's shape.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnswerArea implements StandInServer.Area {
    /** Total right answers at which a withdrawal opens; past the last, one more every STEP. */
    static final int[] WITHDRAWAL_TIERS = {10, 30, 60, 100};
    static final int STEP = 50;
    /** Right answers today that each daily withdrawal asks for. */
    static final int[] DAILY_TIERS = {3, 10, 20};
    /** Balance earned per right answer, in yuan. */
    static final double REWARD = 0.01;

    /** Right answers per "uid/date". */
    private final Map<String, Integer> daily = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.add(StartAreas.endpoint(StandInServer.API + "answer/getQuestion", this::getQuestion));
        server.add(StartAreas.endpoint(StandInServer.API + "answer/answerQuestion", this::answerQuestion));
    }

    /** The user's current question (the first one on a user's first call); asking again changes nothing. */
    Object getQuestion(StandInServer.Request r, ServerState s) throws Exception {
        ServerState.User user = r.user();
        synchronized (s) {
            if (user.current == null) moveOn(user, s);
            return StandInServer.ok(data(user, r));
        }
    }

    /**
     * Type "0": answered right, checked against the bank (a wrong answer under "0" counts as "3");
     * "2": revive, the streak is kept; "3": next, the streak starts again. Each moves on to the next
     * question. 400 when questionId is not the user's current question or the type is unknown.
     */
    Object answerQuestion(StandInServer.Request r, ServerState s) throws Exception {
        ServerState.User user = r.user();
        String type = r.query.getOrDefault("type", "");
        synchronized (s) {
            if (user.current == null || !String.valueOf(user.current.id).equals(r.query.get("questionId"))) {
                throw new StandInServer.HttpError(400, StandInServer.error(400, "not the current question"));
            }
            if (type.equals("0") && user.current.answer.equals(r.query.get("answer"))) {
                user.correct++;
                user.streak++;
                daily.merge(user.uid + "/" + LocalDate.now(), 1, Integer::sum);
            } else if (type.equals("0") || type.equals("3")) {
                user.streak = 0;
            } else if (!type.equals("2")) {
                throw new StandInServer.HttpError(400, StandInServer.error(400, "unknown type " + type));
            }
            moveOn(user, s);
            return StandInServer.ok(data(user, r));
        }
    }

    private static void moveOn(ServerState.User user, ServerState s) {
        user.questionNumber++;
        user.current = s.questions.get((user.questionNumber - 1) % s.questions.size());
    }

    private int today(ServerState.User user) {
        return daily.getOrDefault(user.uid + "/" + LocalDate.now(), 0);
    }

    static int withdrawalTarget(int correct) {
        for (int tier : WITHDRAWAL_TIERS) if (correct < tier) return tier;
        int last = WITHDRAWAL_TIERS[WITHDRAWAL_TIERS.length - 1];
        return last + ((correct - last) / STEP + 1) * STEP;
    }

    private Map<String, Object> data(ServerState.User user, StandInServer.Request r) {
        ServerState.Question q = user.current;
        String sounds = "http://" + r.header("Host") + "/sound/";
        int target = withdrawalTarget(user.correct);
        int today = today(user);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("questionId", q.id);
        d.put("questionNumber", user.questionNumber);
        d.put("title", q.title);
        d.put("option1", q.option1);
        d.put("option2", q.option2);
        d.put("answer", q.answer);
        d.put("correct", user.correct);
        d.put("continuityCorrect", user.streak);
        d.put("withdrawalTarget", target);
        d.put("withdrawalIncomplete", target - user.correct);
        d.put("balance", String.format("%.2f", user.correct * REWARD));
        d.put("popType", "0");
        d.put("questionMusicUrl", sounds + "question.mp3");
        d.put("correctMusicUrl", sounds + "right.mp3");
        d.put("errorMusicUrl", sounds + "wrong.mp3");
        List<Map<String, Object>> steps = new ArrayList<>();
        int next = DAILY_TIERS[DAILY_TIERS.length - 1];
        for (int i = DAILY_TIERS.length - 1; i >= 0; i--) if (today < DAILY_TIERS[i]) next = DAILY_TIERS[i];
        for (int t : DAILY_TIERS) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("complete", Math.min(today, t));
            step.put("status", today >= t ? "1" : "0");
            step.put("target", t);
            steps.add(step);
        }
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("complete", Math.min(today, next));
        task.put("target", next);
        task.put("targetText", today >= next ? "今日提现任务已全部完成" : "今日再答对" + (next - today) + "题可提现");
        task.put("everyDayWithdrawalList", steps);
        d.put("everyDayTask", task);
        return d;
    }
}
