/*
 * Tokens of the SQL dialect accepted by the SQL query editor (SQLite-like; only single-collection
 * SELECT statements are translated, the other statement kinds are recognised to be rejected).
 * Keywords are case-insensitive.
 */
lexer grammar SqlLexer;

options { caseInsensitive = true; }

SCOL      : ';';
DOT       : '.';
OPEN_PAR  : '(';
CLOSE_PAR : ')';
COMMA     : ',';
ASSIGN    : '=';
STAR      : '*';
PLUS      : '+';
MINUS     : '-';
TILDE     : '~';
PIPE2     : '||';
DIV       : '/';
MOD       : '%';
LT2       : '<<';
GT2       : '>>';
AMP       : '&';
PIPE      : '|';
LT        : '<';
LT_EQ     : '<=';
GT        : '>';
GT_EQ     : '>=';
EQ        : '==';
NOT_EQ1   : '!=';
NOT_EQ2   : '<>';

K_ABORT             : 'ABORT';
K_ALL               : 'ALL';
K_ALTER             : 'ALTER';
K_ANALYZE           : 'ANALYZE';
K_AND               : 'AND';
K_AS                : 'AS';
K_ASC               : 'ASC';
K_ATTACH            : 'ATTACH';
K_BEGIN             : 'BEGIN';
K_BETWEEN           : 'BETWEEN';
K_BY                : 'BY';
K_CASE              : 'CASE';
K_COLLATE           : 'COLLATE';
K_COMMIT            : 'COMMIT';
K_CREATE            : 'CREATE';
K_CROSS             : 'CROSS';
K_CURRENT_DATE      : 'CURRENT_DATE';
K_CURRENT_TIME      : 'CURRENT_TIME';
K_CURRENT_TIMESTAMP : 'CURRENT_TIMESTAMP';
K_DELETE            : 'DELETE';
K_DESC              : 'DESC';
K_DETACH            : 'DETACH';
K_DISTINCT          : 'DISTINCT';
K_DROP              : 'DROP';
K_ELSE              : 'ELSE';
K_END               : 'END';
K_ESCAPE            : 'ESCAPE';
K_EXCEPT            : 'EXCEPT';
K_EXISTS            : 'EXISTS';
K_EXPLAIN           : 'EXPLAIN';
K_FAIL              : 'FAIL';
K_FALSE             : 'FALSE';
K_FROM              : 'FROM';
K_FULL              : 'FULL';
K_GLOB              : 'GLOB';
K_GROUP             : 'GROUP';
K_HAVING            : 'HAVING';
K_IGNORE            : 'IGNORE';
K_IN                : 'IN';
K_INDEX             : 'INDEX';
K_INNER             : 'INNER';
K_INSERT            : 'INSERT';
K_INTERSECT         : 'INTERSECT';
K_IS                : 'IS';
K_ISNULL            : 'ISNULL';
K_JOIN              : 'JOIN';
K_LEFT              : 'LEFT';
K_LIKE              : 'LIKE';
K_LIMIT             : 'LIMIT';
K_MATCH             : 'MATCH';
K_NATURAL           : 'NATURAL';
K_NOT               : 'NOT';
K_NOTNULL           : 'NOTNULL';
K_NULL              : 'NULL';
K_OFFSET            : 'OFFSET';
K_ON                : 'ON';
K_OR                : 'OR';
K_ORDER             : 'ORDER';
K_OUTER             : 'OUTER';
K_PLAN              : 'PLAN';
K_PRAGMA            : 'PRAGMA';
K_QUERY             : 'QUERY';
K_RAISE             : 'RAISE';
K_RECURSIVE         : 'RECURSIVE';
K_REGEXP            : 'REGEXP';
K_REINDEX           : 'REINDEX';
K_RELEASE           : 'RELEASE';
K_REPLACE           : 'REPLACE';
K_RIGHT             : 'RIGHT';
K_ROLLBACK          : 'ROLLBACK';
K_SAVEPOINT         : 'SAVEPOINT';
K_SELECT            : 'SELECT';
K_TABLE             : 'TABLE';
K_TEMP              : 'TEMP';
K_TEMPORARY         : 'TEMPORARY';
K_THEN              : 'THEN';
K_TRIGGER           : 'TRIGGER';
K_TRUE              : 'TRUE';
K_UNION             : 'UNION';
K_UNIQUE            : 'UNIQUE';
K_UPDATE            : 'UPDATE';
K_USING             : 'USING';
K_VACUUM            : 'VACUUM';
K_VALUES            : 'VALUES';
K_VIEW              : 'VIEW';
K_VIRTUAL           : 'VIRTUAL';
K_WHEN              : 'WHEN';
K_WHERE             : 'WHERE';
K_WITH              : 'WITH';

// plain names; `quoted` and [bracketed] names may hold any character
IDENTIFIER  : [A-Z_$] [A-Z_0-9$]*;
BACKTICK_ID : '`' (~'`' | '``')* '`';
BRACKET_ID  : '[' ~']'* ']';

NUMERIC_LITERAL
  : DIGIT+ ('.' DIGIT*)? ('E' [-+]? DIGIT+)?
  | '.' DIGIT+ ('E' [-+]? DIGIT+)?
  ;

BIND_PARAMETER : '?' DIGIT* | [:@] IDENTIFIER;

// 'single quoted' text; a quote inside is doubled
STRING_LITERAL : '\'' (~'\'' | '\'\'')* '\'';
// "double quoted" text, also read as a string value
DQ_STRING      : '"' (~'"' | '""')* '"';
BLOB_LITERAL   : 'X' STRING_LITERAL;

SINGLE_LINE_COMMENT : '--' ~[\r\n]* -> channel(HIDDEN);
MULTILINE_COMMENT   : '/*' .*? ('*/' | EOF) -> channel(HIDDEN);
SPACES              : [ \u000B\t\r\n\f]+ -> channel(HIDDEN);

// anything else; the parser reports it as unexpected characters
UNEXPECTED_CHAR : .;

fragment DIGIT : [0-9];
