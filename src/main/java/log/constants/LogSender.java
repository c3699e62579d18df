package log.constants;

/**
 * 日志上报类实现的标记接口
 */
public interface LogSender {
}
