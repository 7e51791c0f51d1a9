/*
 * Runs the semantic action of each grammar rule when the LR parser reduces it, and so builds the
 * result of an audio description: a Vector of Block objects, each holding an id, a second number
 * and a Vector of FileDescr entries. The parser passes its symbol stack and the index of its top.
 * The right-hand symbols of the rule sit at top, top-1 and so on, with the rightmost first. Each
 * action wraps its value in a new Symbol whose number names the left-hand nonterminal.
 */
package dalvario.client.audio;

import java.util.Vector;

/**
 * Cup generated class to encapsulate user supplied action code;
 * from src/main/cup/AudioParser.cup (see the README).
 */
@SuppressWarnings({"rawtypes", "unchecked", "unused"})
class CUP$AudioParser$actions {

  /** Method with the actual generated action code. */
  public final java_cup.runtime.Symbol CUP$AudioParser$do_action(
    int                        CUP$AudioParser$act_num,
    java_cup.runtime.lr_parser CUP$AudioParser$parser,
    java.util.Stack            CUP$AudioParser$stack,
    int                        CUP$AudioParser$top)
    throws java.lang.Exception
    {
      java_cup.runtime.Symbol CUP$AudioParser$result;

      /* select the action based on the action number */
      switch (CUP$AudioParser$act_num)
        {
          case 0: // blocks ::= blocks block 
            {
              Vector RESULT =null;
		// blocks is left-recursive: the Vector that the empty rule (case 2) made lies one below
		// the new block and is grown in place, so one Vector carries every block.
		Vector v = (Vector)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-1)).value;
		Block b = (Block)((java_cup.runtime.Symbol) CUP$AudioParser$stack.peek()).value;
		 v.addElement (b); RESULT = v; 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("blocks",0, RESULT);
            }
          return CUP$AudioParser$result;

          case 1: // $START ::= blocks EOF 
            {
              Object RESULT =null;
		Vector start_val = (Vector)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-1)).value;
		// After this rule the parser is told that parsing is done, so the blocks Vector is the
		// final result.
		RESULT = start_val;
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("$START",0, RESULT);
            }
          /* ACCEPT */
          CUP$AudioParser$parser.done_parsing();
          return CUP$AudioParser$result;

          case 2: // blocks ::= 
            {
              Vector RESULT =null;
		 // The empty rule is reduced before any block, so input with no blocks still yields an
		 // empty Vector rather than null.
		 RESULT = new Vector(); 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("blocks",0, RESULT);
            }
          return CUP$AudioParser$result;

          case 3: // block ::= NUMBER LBRACE files RBRACE 
            {
              Block RESULT =null;
		// With four symbols, NUMBER sits at top-3 and files at top-1; the braces carry no value.
		Integer id = (Integer)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-3)).value;
		Vector f = (Vector)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-1)).value;
		 // Without a second number the block gets 0 for it.
		 RESULT = new Block (id.intValue(), 0, f); 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("block",2, RESULT);
            }
          return CUP$AudioParser$result;

          case 4: // block ::= NUMBER NUMBER LBRACE files RBRACE 
            {
              Block RESULT =null;
		// The extra NUMBER moves the id to top-4; the second number at top-3 takes the place of
		// the 0 in case 3.
		Integer id = (Integer)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-4)).value;
		Integer e = (Integer)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-3)).value;
		Vector f = (Vector)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-1)).value;
		 RESULT = new Block (id.intValue(), e.intValue(), f); 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("block",2, RESULT);
            }
          return CUP$AudioParser$result;

          case 5: // files ::= files file 
            {
              Vector RESULT =null;
		Vector v = (Vector)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-1)).value;
		FileDescr f = (FileDescr)((java_cup.runtime.Symbol) CUP$AudioParser$stack.peek()).value;
		 v.addElement (f); RESULT = v; 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("files",1, RESULT);
            }
          return CUP$AudioParser$result;

          case 6: // files ::= file 
            {
              Vector RESULT =null;
		FileDescr f = (FileDescr)((java_cup.runtime.Symbol) CUP$AudioParser$stack.peek()).value;
		 // A block needs at least one file: this rule starts the Vector, and case 5 then appends
		 // to it in place.
		 RESULT = new Vector(); RESULT.addElement (f); 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("files",1, RESULT);
            }
          return CUP$AudioParser$result;

          case 7: // file ::= NAME NUMBER 
            {
              FileDescr RESULT =null;
		String n = (String)((java_cup.runtime.Symbol) CUP$AudioParser$stack.elementAt(CUP$AudioParser$top-1)).value;
		Integer p = (Integer)((java_cup.runtime.Symbol) CUP$AudioParser$stack.peek()).value;
		 // A file is a NAME followed by a NUMBER that becomes its weight, for example snd.wav 3.
		 RESULT = new FileDescr (n, p.intValue()); 
              CUP$AudioParser$result = CUP$AudioParser$parser.getSymbolFactory().newSymbol("file",3, RESULT);
            }
          return CUP$AudioParser$result;

          // Reached for any action number other than the eight rules above, which means the tables
          // and these actions disagree.
          default:
            throw new Exception(
               "Invalid action number "+CUP$AudioParser$act_num+"found in internal parse table");

        }
    }
}
