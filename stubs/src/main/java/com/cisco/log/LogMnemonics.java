// Stand-in for the CRS host API: the mnemonics that name log messages.
package com.cisco.log;

public interface LogMnemonics {
}
