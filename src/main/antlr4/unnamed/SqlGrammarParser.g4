/*
 * SQL statements of the SQL query editor. A single-collection SELECT is translated to a MongoDB
 * find by StatementVisitor and ExpressionVisitor; the other statement kinds are recognised only so
 * that they can be rejected with a clear message. Keyword-only rules (not, distinct, desc ...) give
 * the visitors an accessor to test for the keyword.
 */
parser grammar SqlGrammarParser;

options { tokenVocab = SqlLexer; }

@members {
  /**
   * Depth of inner operands being parsed (a BETWEEN lower bound, a LIKE pattern before ESCAPE);
   * AND does not continue such an operand but closes it.
   */
  protected int innerOperands = 0;
}

root : statements ;

statements : ( compound | unexpectedChars | SCOL )* EOF ;

compound : ( statement | alias )+ ;

unexpectedChars : UNEXPECTED_CHAR+ ;

// EXPLAIN [QUERY PLAN] <statement> [;]
statement : prefix? stmt suffix? ;

prefix : K_EXPLAIN ( K_QUERY K_PLAN )? ;

suffix : SCOL ;

// ( <statement> ) AS name
alias : OPEN_PAR statement CLOSE_PAR K_AS name ;

stmt
  : K_ALTER K_TABLE rest                                               # AlterTable
  | K_ANALYZE rest                                                     # Analyze
  | K_ATTACH rest                                                      # Attach
  | K_BEGIN rest                                                       # Begin
  | ( K_COMMIT | K_END ) rest                                          # Commit
  | K_CREATE K_UNIQUE? K_INDEX rest                                    # CreateIndex
  | K_CREATE ( K_TEMP | K_TEMPORARY )? K_TABLE rest                    # CreateTable
  | K_CREATE ( K_TEMP | K_TEMPORARY )? K_TRIGGER rest                  # CreateTrigger
  | K_CREATE ( K_TEMP | K_TEMPORARY )? K_VIEW rest                     # CreateView
  | K_CREATE K_VIRTUAL K_TABLE rest                                    # CreateVirtualTable
  | with? K_DELETE ~( K_LIMIT | SCOL )* K_LIMIT rest                   # DeleteLimit
  | with? K_DELETE rest                                                # Delete
  | K_DETACH rest                                                      # Detach
  | K_DROP K_INDEX rest                                                # DropIndex
  | K_DROP K_TABLE rest                                                # DropTable
  | K_DROP K_TRIGGER rest                                              # DropTrigger
  | K_DROP K_VIEW rest                                                 # DropView
  | with? ( K_INSERT | K_REPLACE ) rest                                # Insert
  | K_PRAGMA rest                                                      # Pragma
  | K_REINDEX rest                                                     # Reindex
  | K_RELEASE rest                                                     # Release
  | K_ROLLBACK rest                                                    # Rollback
  | K_SAVEPOINT rest                                                   # Savepoint
  | with? K_UPDATE ~( K_LIMIT | SCOL )* K_LIMIT rest                   # UpdateLimit
  | with? K_UPDATE rest                                                # Update
  | K_VACUUM rest                                                      # Vacuum
  // two or more SELECTs joined by UNION, INTERSECT or EXCEPT
  | with? core ( compoundOperator core )+ orderBy? limit?              # CompoundSelect
  // (SELECT ...) UNION (SELECT ...) ...
  | OPEN_PAR select CLOSE_PAR ( compoundOperator OPEN_PAR select CLOSE_PAR )+ orderBy? limit?  # SelectUnion
  // (SELECT ...) ORDER BY ... LIMIT ...: the outer clauses apply to the inner query
  | OPEN_PAR select CLOSE_PAR orderBy? limit?                          # SelectOrdered
  | select                                                             # SelectStmt
  ;

// the rest of an unsupported statement, up to the next semicolon
rest : ~SCOL* ;

select : with? core ( compoundOperator core )* orderBy? limit? ;

with : K_WITH K_RECURSIVE? withTable ( COMMA withTable )* ;

withTable : name ( OPEN_PAR name ( COMMA name )* CLOSE_PAR )? K_AS OPEN_PAR balanced CLOSE_PAR ;

balanced : ( OPEN_PAR balanced CLOSE_PAR | ~( OPEN_PAR | CLOSE_PAR ) )* ;

core
  : K_SELECT ( distinct | K_ALL )? columns ( from table join? )? where? groupBy?          # SelectCore
  // FROM with a list of tables
  | K_SELECT ( distinct | K_ALL )? columns from table ( COMMA table )+ join? where? groupBy?  # SelectSingle
  ;

compoundOperator : K_UNION K_ALL? | K_INTERSECT | K_EXCEPT ;

distinct : K_DISTINCT ;

from : K_FROM ;

where : K_WHERE expr ;

groupBy : K_GROUP K_BY expr ( COMMA expr )* ( K_HAVING expr )? ;

join : ( joinOperator table joinConstraint? )+ ;

joinOperator : COMMA? K_NATURAL? ( K_LEFT K_OUTER? | K_RIGHT K_OUTER? | K_FULL K_OUTER? | K_INNER | K_CROSS )? K_JOIN ;

joinConstraint : K_ON expr | K_USING OPEN_PAR name ( COMMA name )* CLOSE_PAR ;

columns : resultColumn ( COMMA resultColumn )* ;

resultColumn
  : STAR
  | tableName DOT STAR
  | expr ( K_AS? columnAlias )?
  ;

tableName : name ;

columnAlias : name ;

// a collection name; dotted names such as fs.files are one name
table : name ( DOT name )* ;

name : IDENTIFIER | BACKTICK_ID | BRACKET_ID | STRING_LITERAL | DQ_STRING ;

orderBy : K_ORDER K_BY orderTerm ( COMMA orderTerm )* ;

orderTerm : expr ( K_COLLATE name )? ( K_ASC | desc )? ;

desc : K_DESC ;

limit : K_LIMIT expr ( K_OFFSET expr )? ;

expr
  : literalToken                                                       # Literal
  | BIND_PARAMETER                                                     # BindParam
  | functionName OPEN_PAR ( distinct? exprList | STAR )? CLOSE_PAR     # FunctionCall
  | columnName                                                         # ColumnExpr
  | OPEN_PAR expr CLOSE_PAR                                            # Group
  | ( not? K_EXISTS )? OPEN_PAR select CLOSE_PAR                       # Subquery
  | K_CASE expr? ( K_WHEN expr K_THEN expr )+ ( K_ELSE expr )? K_END   # Case
  | K_RAISE OPEN_PAR ( K_IGNORE | ( K_ROLLBACK | K_ABORT | K_FAIL ) COMMA STRING_LITERAL ) CLOSE_PAR  # Raise
  | op expr                                                            # Unary
  | expr K_COLLATE name                                                # Collate
  | expr PIPE2 expr                                                    # Operation
  | expr ( STAR | DIV | MOD ) expr                                     # Operation
  | expr ( PLUS | MINUS ) expr                                         # Operation
  | expr ( LT2 | GT2 | AMP | PIPE ) expr                               # Operation
  | expr ( LT | LT_EQ | GT | GT_EQ ) expr                              # Comparison
  | expr ( ASSIGN | EQ | NOT_EQ1 | NOT_EQ2 ) expr                      # Comparison
  | expr K_IS not? expr                                                # Equality
  | expr not? K_IN ( OPEN_PAR ( select | exprList )? CLOSE_PAR | table )  # In
  | expr not? ( K_LIKE | K_GLOB | K_REGEXP | K_MATCH ) expr            # Like
  | expr not? ( K_LIKE | K_GLOB | K_REGEXP | K_MATCH ) { innerOperands++; } expr { innerOperands--; } K_ESCAPE expr  # Like
  | expr not? K_BETWEEN { innerOperands++; } expr { innerOperands--; } K_AND expr  # Between
  | expr ( K_ISNULL | K_NOTNULL | not K_NULL )                         # Is
  | not expr                                                           # Unary
  | expr { innerOperands == 0 }? K_AND expr                            # And
  | expr K_OR expr                                                     # Or
  ;

exprList : expr ( COMMA expr )* ;

functionName : IDENTIFIER ;

// a column; a.b.c is the nested field "a.b.c"
columnName : qualifiedColumn | column ;

qualifiedColumn : column DOT columnName ;

column : IDENTIFIER | BACKTICK_ID | BRACKET_ID ;

literalToken
  : number
  | string
  | identifier
  | null_
  | currentTime
  | currentDate
  | currentTimestamp
  | blob
  | booleanLiteral
  ;

number : NUMERIC_LITERAL ;

string : STRING_LITERAL ;

// "double quoted" text
identifier : DQ_STRING ;

null_ : K_NULL ;

currentTime : K_CURRENT_TIME ;

currentDate : K_CURRENT_DATE ;

currentTimestamp : K_CURRENT_TIMESTAMP ;

blob : BLOB_LITERAL ;

booleanLiteral : K_TRUE | K_FALSE ;

op : MINUS | PLUS | TILDE ;

not : K_NOT ;
