// Stand-in for the CRS host API: a call contact.
package com.cisco.call;

import com.cisco.contact.Contact;

public interface CallContact extends Contact {
}
