package com.ralnoro.dmv.bdn.importexport.vendor.dmv.entitydefinitions;

import com.qualabex.services.entitydefinition.spi.IEntityDefinitionObjectFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Creates a {@link EntityDefinitionService}
 * 
 */
public class EntityDefinitionServiceFactory {

	/**
	 * Filled in by Spring from the bean named "entityDefinitionObjectFactory". It stays null until
	 * injection.
	 */
	@Autowired
	@Qualifier("entityDefinitionObjectFactory")
	private IEntityDefinitionObjectFactory _factory = null;

	/**
	 * Creates a {@link EntityDefinitionService} convenience service to help
	 * working with eD objects
	 * 
	 * @return a new EntityDefinitionService instance
	 */
	public EntityDefinitionService newEntityDefinitionService() {
		// Each call returns a new service, but every service shares the single injected object
		// factory.
		return new EntityDefinitionService(_factory);
	}

}
