/*
 * Builds relationship services on demand; each one wraps the Spring-injected factory qualified as
 * bdnRelationshipObjectFactory and starts with its own empty store.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.relationships;

import com.qualabex.services.relationship.spi.IRelationshipObjectFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BusinessDataRelationshipServiceFactory {

	@Autowired
	@Qualifier("bdnRelationshipObjectFactory")
	private IRelationshipObjectFactory _factory = null;
	
	public BusinessDataRelationshipService newRelationshipService() {
		return new BusinessDataRelationshipService(this._factory);
	}
}
