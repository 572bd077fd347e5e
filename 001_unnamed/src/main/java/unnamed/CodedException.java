/*
 * Checked exception that carries an integer code and can wrap a cause with a null message.
 */
package unnamed;

/**
 * 带错误码 的异常
 */
public class CodedException extends Exception {
  public int code = 0;

  public CodedException(int code) {
    this.code = code;
  }

  public CodedException(int code, Throwable e) {
    super(null, e);
    this.code = code;
  }
}
