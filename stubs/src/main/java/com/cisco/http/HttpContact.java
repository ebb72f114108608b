// Stand-in for the CRS host API: an HTTP contact.
package com.cisco.http;

import com.cisco.contact.Contact;

public interface HttpContact extends Contact {
}
