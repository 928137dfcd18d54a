/*
 * Result of one parse of timestamp text: date and increment start null, and TimestampEvaluator
 * fills them.
 */
package unnamed;

import org.joda.time.DateTime;

class ParseResult {


  public DateTime date;

  public Integer increment;

  final TimestampEvaluator owner;

  ParseResult(TimestampEvaluator owner) {

    this.owner = owner;

    date = null;

    increment = null;
  }
}
