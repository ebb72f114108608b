// Stand-in for the CRS host API: a contact.
package com.cisco.contact;

public interface Contact {
}
