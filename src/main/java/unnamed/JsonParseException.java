/*
 * Unchecked parse error carrying the character offset, line and column of a failure plus a mode
 * tag of 0, 1 or 2 set by the strict, lenient and relaxed entry points. All three call the same
 * JsonToBsonParser.parse; the mode only tags a thrown JsonParseException so that dispatchByMode
 * can later route it to the matching handler.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.function.Consumer;

import lombok.SneakyThrows;

public class JsonParseException extends RuntimeException
{
  int position;
  int line;
  int column;
  int mode;

  public JsonParseException(String message, int position, int line, int column)
  {
    // Defaults mode to 0, so dispatchByMode treats the error as strict.
    this(message, position, line, column, 0);
  }

  public JsonParseException(String message, int position, int line, int column, int mode)
  {
    super(message);
    this.position = position;
    this.line = line;
    this.column = column;
    this.mode = mode;
  }

  public int getPosition()
  {
    return position;
  }

  public int getMode()
  {
    return mode;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public int getLine()
  {
    return line;
  }

  public int getColumn()
  {
    return column;
  }

  @SneakyThrows
  public static BasicDBObject parseWithMode(String what, int mode)
  {
    final JsonToBsonParser v = new JsonToBsonParser();
    // Blank input returns null without parsing.
    if (TextUtils.isBlank(what))
      return null;
    try
    {
      return v.parse(what);
    }
    catch (Exception e)
    {
      // the parser throws JsonParseException undeclared
      if (e instanceof JsonParseException)
        ((JsonParseException) e).setMode(mode);
      throw e;
    }
  }

  public static BasicDBObject parseStrict(String what)
  {
    return parseWithMode(what, 0);
  }

  public static BasicDBObject parseLenient(String what)
  {
    return parseWithMode(what, 1);
  }

  public static BasicDBObject parseRelaxed(String what)
  {
    return parseWithMode(what, 2);
  }

  public void dispatchByMode(Consumer<JsonParseException> strictAction, Consumer<JsonParseException> lenientAction, Consumer<JsonParseException> relaxedAction)
  {
    // A mode outside 0 to 2 runs no action.
    switch (getMode())
    {
      case 0:
      {
        strictAction.accept(this);
        break;
      }
      case 1:
      {
        lenientAction.accept(this);
        break;
      }
      case 2:
      {
        relaxedAction.accept(this);
        break;
      }
    }
  }
}
