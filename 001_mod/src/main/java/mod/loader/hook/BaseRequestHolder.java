/*
 * Abstract base that keeps the request payload given to its constructor, for subclasses to read.
 */
package mod.loader.hook;

public abstract class BaseRequestHolder {
  protected RequestPayload request;

  protected BaseRequestHolder(RequestPayload req) {
    request = req;
  }
}
