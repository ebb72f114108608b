// Stand-in for the CRS host API: an e-mail contact.
package com.cisco.email;

import com.cisco.contact.Contact;

public interface EmailContact extends Contact {
}
