/*
 * Calls the referenceDataService destination over AMF with typed model objects on both sides,
 * signed in through sessionService with the user name as the password. Each sign-in sets a
 * deserialization validator that lets only classes from three package patterns through, so answers
 * arrive as model classes that call() can cast. start() also creates the Capital attribute that
 * create() adds to every domain. Most tests build their own domain under its own name through
 * create() or tree(), then check accounts, domain lists, locking, editing, cloning, deleting,
 * versions, items, search, publishing and file import. Calls answer a model object, a QueryResult
 * whose code the tests compare, or a fault whose message refusal() reads.
 */
package com.qualabex.rdm.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.common.server.util.Base64;
import com.qualabex.rdm.server.process.WSProcessManager;
import com.qualabex.services.referencedata.spi.model.AdvancedSearchCriteria;
import com.qualabex.services.referencedata.spi.model.AdvancedSearchMetaData;
import com.qualabex.services.referencedata.spi.model.Attribute;
import com.qualabex.services.referencedata.spi.model.AttributeValue;
import com.qualabex.services.referencedata.spi.model.CreateDomainRequest;
import com.qualabex.services.referencedata.spi.model.CreateDomainResponse;
import com.qualabex.services.referencedata.spi.model.CreateVersionModel;
import com.qualabex.services.referencedata.spi.model.Domain;
import com.qualabex.services.referencedata.spi.model.DomainColumn;
import com.qualabex.services.referencedata.spi.model.DomainDialogModel;
import com.qualabex.services.referencedata.spi.model.DomainMetadata;
import com.qualabex.services.referencedata.spi.model.DomainType;
import com.qualabex.services.referencedata.spi.model.DuplicateDomainResponse;
import com.qualabex.services.referencedata.spi.model.EditDomainRequest;
import com.qualabex.services.referencedata.spi.model.ImportColumnMapping;
import com.qualabex.services.referencedata.spi.model.ImportFile;
import com.qualabex.services.referencedata.spi.model.ImportFilePreviewResult;
import com.qualabex.services.referencedata.spi.model.ImportItemPreviewResult;
import com.qualabex.services.referencedata.spi.model.Item;
import com.qualabex.services.referencedata.spi.model.ItemAttribute;
import com.qualabex.services.referencedata.spi.model.ItemChangeKind;
import com.qualabex.services.referencedata.spi.model.ItemChangeModel;
import com.qualabex.services.referencedata.spi.model.ItemSelectionModel;
import com.qualabex.services.referencedata.spi.model.Language;
import com.qualabex.services.referencedata.spi.model.LockedStatus;
import com.qualabex.services.referencedata.spi.model.PublishChannel;
import com.qualabex.services.referencedata.spi.model.PublishChannelType;
import com.qualabex.services.referencedata.spi.model.PublishLog;
import com.qualabex.services.referencedata.spi.model.QueryResult;
import com.qualabex.services.referencedata.spi.model.RdmUser;
import com.qualabex.services.referencedata.spi.model.SearchItemDrillThroughModel;
import com.qualabex.services.referencedata.spi.model.SearchOption;
import com.qualabex.services.referencedata.spi.model.SearchResult;
import com.qualabex.services.referencedata.spi.model.SearchResultItemType;
import com.qualabex.services.referencedata.spi.model.Version;
import com.qualabex.webstudio.AmfServer;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;
import flex.messaging.validators.ClassDeserializationValidator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The referenceDataService destination over AMF, signed in through sessionService, as the Flex
 * client calls it with its typed objects; the DMS stand-in does the work.
 */
class ReferenceDataServiceAmfTest {

	/**
	 * The allow-list used when AMF answers are turned into Java objects; start() fills it before
	 * the first sign-in.
	 */
	private static final ClassDeserializationValidator TYPES = new ClassDeserializationValidator();
	private static AmfServer server;
	private static AMFConnection admin;
	/**
	 * Created once in start(); create() adds it to every domain, value() points each attribute
	 * value at it, and mappings() can map a file column to its id.
	 */
	private static Attribute capital;

	@BeforeAll
	static void start() throws Exception {
		// Regular expressions over class names: this project's model classes, the java packages
		// and the flex messaging classes.
		TYPES.addAllowClassPattern("com\\.qualabex\\..*");
		TYPES.addAllowClassPattern("java\\..*");
		TYPES.addAllowClassPattern("flex\\..*");
		server = new AmfServer().configured();
		admin = signIn("admin");
		Attribute attribute = new Attribute();
		attribute.setName("Capital");
		attribute.setDescription("Capital city");
		capital = call(admin, "createAttribute", attribute);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** A connection signed in as the user (whose password is the user name) that reads typed objects. */
	private static AMFConnection signIn(String user) throws Exception {
		// Sets the validator on the calling thread's serialization context each time, so the
		// sign-in made inside supplyAsync in the running-import test reads typed objects too.
		SerializationContext.getSerializationContext().setDeserializationValidator(TYPES);
		AMFConnection amf = server.connect();
		// With types instantiated, answers come back as the model classes instead of ASObject; a
		// cast in call() or at its caller relies on this.
		amf.setInstantiateTypes(true);
		// Both user name and password go Base64-encoded, and the password is the user name.
		amf.call("sessionService.login", Base64.encodeString(user), Base64.encodeString(user));
		return amf;
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(AMFConnection amf, String method, Object... args) throws Exception {
		// The answer is cast to whatever type the caller assigns it to; a mismatch shows up as a
		// ClassCastException at the caller.
		return (T) amf.call("referenceDataService." + method, args);
	}

	private static int code(AMFConnection amf, String method, Object... args) throws Exception {
		// For calls that answer a QueryResult; only its code is kept.
		return ((QueryResult) call(amf, method, args)).getCode();
	}

	/**
	 * Answers null when the call succeeds, and otherwise the message from the fault's data object.
	 */
	private static String refusal(AMFConnection amf, String method, Object... args) {
		try {
			amf.call("referenceDataService." + method, args);
			return null;
		} catch (Exception e) {
			return (String) ((ASObject) ((ServerStatusException) e).getData()).get("message");
		}
	}

	/**
	 * Every domain made here gets the description name + " of the world", default language 1, the
	 * Capital attribute, languages 1 and 2 and a Warehouse channel.
	 */
	private static CreateDomainResponse create(AMFConnection amf, String name, DomainType type, boolean publicFlag) throws Exception {
		DomainMetadata domain = new DomainMetadata();
		domain.setName(name);
		domain.setDescription(name + " of the world");
		domain.setType(type);
		domain.setEnabled(true);
		domain.setPublicFlag(publicFlag);
		domain.setDefaultLanguageId(1);
		CreateDomainRequest req = new CreateDomainRequest();
		req.setDomain(domain);
		req.getAddedAttributes().add(capital);
		// language(1, 2) picks English and French, as the createDomain test shows.
		req.getAddedLanguages().addAll(language(1, 2));
		req.getAddedChannels().add(channel("Warehouse"));
		return call(amf, "createDomain", req);
	}

	/**
	 * Ids are 1-based positions in the create dialog's language list, so id 3 is its third entry;
	 * the dialog is fetched again on each call.
	 */
	private static List<Language> language(int... ids) throws Exception {
		DomainDialogModel dialog = call(admin, "getDomainDialogModelForCreate");
		return Arrays.stream(ids).mapToObj(id -> dialog.getAllLanguages().get(id - 1)).collect(Collectors.toList());
	}

	/**
	 * A table channel on data source REFDATA and schema RD; the publish test's log names the
	 * target as REFDATA.RD.
	 */
	private static PublishChannel channel(String name) {
		PublishChannel channel = new PublishChannel();
		channel.setName(name);
		channel.setType(PublishChannelType.TABLE);
		channel.setDsn("REFDATA");
		channel.setSchema("RD");
		return channel;
	}

	/**
	 * Level 1 for an item without a parent and 2 for one below a parent; the tests build no deeper
	 * trees.
	 */
	private static Item item(String key, String label, Item parent) {
		Item item = new Item();
		item.setValue(key);
		item.setDisplayValue(label);
		item.setParent(parent);
		item.setLevel(parent == null ? 1 : 2);
		return item;
	}

	/**
	 * Copies the item's id into the change. An item built locally passes whatever id it holds,
	 * while an UPDATE or DELETE passes the id read from the server.
	 */
	private static ItemChangeModel change(ItemChangeKind kind, Item item) {
		ItemChangeModel change = new ItemChangeModel();
		change.setKind(kind);
		change.setItem(item);
		change.setItemId(item.getId());
		return change;
	}

	/**
	 * New values pass id 0 and itemAttributeId 0; an update passes the stored ids of the value it
	 * replaces.
	 */
	private static AttributeValue value(int id, int itemAttributeId, String text, int languageId) {
		AttributeValue value = new AttributeValue();
		value.setId(id);
		value.setAttributeId(capital.getId());
		value.setItemAttributeId(itemAttributeId);
		value.setValue(text);
		value.setLanguageId(languageId);
		return value;
	}

	/**
	 * Saves the changes as the version after current. When the code is 0 the answer's data is the
	 * new Version.
	 */
	private static QueryResult saveVersion(AMFConnection amf, Domain domain, Version current, String label, ItemChangeModel... changes) throws Exception {
		CreateVersionModel model = new CreateVersionModel();
		model.setDomain(domain);
		model.setCurrentVersion(current);
		model.setLabel(label);
		model.getItemChangeModels().addAll(Arrays.asList(changes));
		return call(amf, "createVersion", model);
	}

	/**
	 * A public tree domain (locked by its creator after version 1) whose version 2 holds two
	 * regions and three countries below them; France's capital is Paris, in English and French.
	 */
	private static Fixture tree(String name) throws Exception {
		// Version 1 from createDomain is the base that the version 2 below is saved on.
		CreateDomainResponse created = create(admin, name, DomainType.TREE, true);
		Item europe = item("EU", "Europe", null);
		Item asia = item("AS", "Asia", null);
		ItemChangeModel france = change(ItemChangeKind.CREATE, item("FR", "France", europe));
		ItemAttribute capitalOfFrance = new ItemAttribute();
		capitalOfFrance.setId(capital.getId());
		france.setCreateAttributes(new ItemAttribute[] {capitalOfFrance});
		// Language 1 gets Paris and language 2 gets Paris (fr); value() ties both to Capital.
		france.setChangedAttrValues(new AttributeValue[] {value(0, 0, "Paris", 1), value(0, 0, "Paris (fr)", 2)});
		// The children come first: createVersion saves the parents before them.
		QueryResult saved = saveVersion(admin, created.getDomain(), created.getVersion(), "Regions", france,
				change(ItemChangeKind.CREATE, item("DE", "Germany", europe)), change(ItemChangeKind.CREATE, item("JP", "Japan", asia)),
				change(ItemChangeKind.CREATE, europe), change(ItemChangeKind.CREATE, asia));
		// The save must succeed, so each test that uses tree() starts from version 2.
		assertEquals(0, saved.getCode());
		// Pairs the domain with version 2 as saved.
		return new Fixture(created.getDomain(), (Version) saved.getData());
	}

	/**
	 * A domain together with one of its versions, so every lookup through it reads that version
	 * only.
	 */
	private static final class Fixture {
		final DomainMetadata domain;
		final Version version;

		Fixture(DomainMetadata domain, Version version) {
			this.domain = domain;
			this.version = version;
		}

		/**
		 * Answers the children of parent in this version, or the root items when parent is null.
		 * The last argument is 0 here; the items test passes an item id there to get the way to
		 * that item.
		 */
		List<Item> items(Item parent) throws Exception {
			return call(admin, "getItems", domain, version, parent, 0);
		}

		/**
		 * A breadth-first walk: the list grows while it is read, and each item's children are
		 * added at its end, so the loop reaches every level. It answers the first item with the
		 * key, or null. For the regions tree the order is AS, EU, then JP, DE and FR.
		 */
		Item item(String key) throws Exception {
			List<Item> all = new ArrayList<>(items(null));
			for (int i = 0; i < all.size(); i++) {
				all.addAll(items(all.get(i)));
			}
			return all.stream().filter(item -> key.equals(item.getValue())).findFirst().orElse(null);
		}
	}

	/** Arrays come to this side as lists. */
	private static List<AttributeValue> values(Item item, Version version) throws Exception {
		return call(admin, "getAttributeValues", item, version);
	}

	/**
	 * Answers the attributes the item has in the given version.
	 */
	private static List<ItemAttribute> attributes(Item item, Version version) throws Exception {
		return call(admin, "getAttributes", item, version);
	}

	/**
	 * Maps each element in order with the given function; the tests compare names, keys or
	 * combined strings this way.
	 */
	private static <T> List<Object> names(List<T> list, Function<T, ?> name) {
		return list.stream().map(name).collect(Collectors.toList());
	}

	@Test
	void theAccountIsMadeOnFirstUseFromTheUserAndItsGroups() throws Exception {
		// getAllAccountIds is one comma-separated string of three accounts, the first of which is
		// the user's own account id.
		RdmUser adminUser = call(admin, "getRdmUser");
		List<String> adminAccounts = Arrays.asList(adminUser.getAllAccountIds().split(","));
		assertEquals(3, adminAccounts.size());
		assertEquals(adminAccounts.get(0), Integer.toString(adminUser.getAccountId()));
		// A second sign-in as admin reuses the same accounts instead of making new ones.
		AMFConnection again = signIn("admin");
		assertEquals(adminUser.getAllAccountIds(), ((RdmUser) call(again, "getRdmUser")).getAllAccountIds());
		// The guest's own account is new; its PUBLIC group has the account admin's has.
		RdmUser guest = call(signIn("guest"), "getRdmUser");
		List<String> guestAccounts = Arrays.asList(guest.getAllAccountIds().split(","));
		// The guest's own account is not one of admin's.
		assertFalse(adminAccounts.contains(guestAccounts.get(0)));
		assertEquals(adminAccounts.get(1), guestAccounts.get(1));
	}

	@Test
	void theNextSignInAfterASignOutGetsItsOwnAccount() throws Exception {
		AMFConnection amf = signIn("admin");
		RdmUser adminUser = call(amf, "getRdmUser");
		// Logout takes the RdmUser read before; the same connection then signs in again as
		// analyst.
		amf.call("sessionService.logout", adminUser);
		amf.call("sessionService.login", Base64.encodeString("analyst"), Base64.encodeString("analyst"));
		RdmUser analyst = call(signIn("analyst"), "getRdmUser");
		// analyst's own account differs from admin's.
		assertNotEquals(adminUser.getAccountId(), analyst.getAccountId());
		// After the sign-out and new sign-in, the old connection answers analyst's account, the
		// same one a fresh analyst connection sees.
		assertEquals(analyst.getAccountId(), ((RdmUser) call(amf, "getRdmUser")).getAccountId());
	}

	@Test
	void createDomainSavesItsAttributesLanguagesAndChannelsAndLocksIt() throws Exception {
		CreateDomainResponse created = create(admin, "Currencies", DomainType.LIST, true);
		DomainMetadata domain = created.getDomain();
		// Name, description and type come back as they were sent, with the description built by
		// create().
		assertEquals(Arrays.asList("Currencies", "Currencies of the world", DomainType.LIST), Arrays.asList(domain.getName(), domain.getDescription(), domain.getType()));
		assertEquals(Arrays.asList("Capital"), names(domain.getAttributes(), Attribute::getName));
		assertEquals(Arrays.asList("English", "French"), names(domain.getLanguages(), Language::getName));
		assertEquals(Arrays.asList("Warehouse"), names(domain.getChannels(), PublishChannel::getName));
		assertEquals(1, created.getVersion().getVersion());
		// createDomain leaves version 1 locked, and getDomain names admin as the holder.
		assertTrue(created.getVersion().getLockedStatus().isLocked());
		assertEquals("admin", ((Domain) ((QueryResult) call(admin, "getDomain", domain.getId())).getData()).getLockedStatus().getLockedBy());
		// Metadata read by the domain id carries the same version id as the created domain.
		assertEquals(domain.getVersionId(), ((DomainMetadata) call(admin, "getDomainMetadata", domain.getId())).getVersionId());
		// Metadata can also be read by the version, and getDomainAttributes answers the same
		// attribute.
		assertEquals(Arrays.asList("Capital"), names(((DomainMetadata) call(admin, "getDomainMetadata", created.getVersion())).getAttributes(), Attribute::getName));
		assertEquals(Arrays.asList("Capital"), names(call(admin, "getDomainAttributes", created.getVersion()), Attribute::getName));
		// A request carrying a domain whose name is taken is refused with a fault that says it
		// already exists.
		CreateDomainRequest again = new CreateDomainRequest();
		again.setDomain(domain);
		assertTrue(refusal(admin, "createDomain", again).contains("already exists"));
	}

	@Test
	void domainListsKeepDisabledDomainsOutOfTheEnabledListAndPrivateOnesToTheirOwner() throws Exception {
		int open = create(admin, "Languages", DomainType.LIST, true).getDomain().getId();
		int closed = create(admin, "Secrets", DomainType.LIST, false).getDomain().getId();
		AMFConnection analyst = signIn("analyst");
		// Disabling answers 9 while the lock left by createDomain holds, and succeeds after
		// unlockDomain.
		assertEquals(9, code(admin, "disableDomain", open));
		call(admin, "unlockDomain", open, false);
		assertEquals(0, code(admin, "disableDomain", open));
		// getDomains lists disabled and private domains to their owner, while getEnabledDomains
		// leaves the disabled one out.
		assertTrue(names(call(admin, "getDomains"), Domain::getName).containsAll(Arrays.asList("Languages", "Secrets")));
		assertFalse(names(call(admin, "getEnabledDomains"), Domain::getName).contains("Languages"));
		// getDomain on a disabled domain answers code 11.
		assertEquals(11, code(admin, "getDomain", open));
		assertFalse(names(call(analyst, "getDomains"), Domain::getName).contains("Secrets"));
		// For another user admin's private domain is missing from the list, and getDomain answers
		// 13, the code a deleted or unknown domain answers in the tests below.
		assertEquals(13, code(analyst, "getDomain", closed));
		assertEquals(0, code(admin, "enableDomain", open));
		// Enabling again succeeds for admin and brings the domain back to analyst's enabled list.
		assertTrue(names(call(analyst, "getEnabledDomains"), Domain::getName).contains("Languages"));
	}

	@Test
	void theEditDialogShowsWhatTheItemsUse() throws Exception {
		Fixture regions = tree("Dialog regions");
		DomainDialogModel create = call(admin, "getDomainDialogModelForCreate");
		// The create dialog holds no domain, and REFDATA is its only data source.
		assertNull(create.getDomain());
		assertEquals(Arrays.asList("REFDATA"), create.getDsns());
		assertTrue(names(create.getAllAttributes(), Attribute::getName).contains("Capital"));
		DomainDialogModel edit = call(admin, "getDomainDialogModelForEdit", regions.domain.getId());
		assertEquals(regions.version.getId(), edit.getVersion().getId());
		// Capital and both languages are marked in use because France has a Paris value in each
		// language.
		assertTrue(edit.getDomain().getAttributes().get(0).isInUse());
		assertEquals(Arrays.asList(true, true), edit.getDomain().getLanguages().stream().map(l -> l.isInUse()).collect(Collectors.toList()));
	}

	@Test
	void editDomainSavesChangedLanguagesAsANewVersionAndUnlocks() throws Exception {
		Fixture regions = tree("Edited regions");
		// editDomain needs the lock, since tree() leaves version 2 unlocked.
		call(admin, "lockDomain", regions.domain.getId());
		DomainMetadata domain = call(admin, "getDomainMetadata", regions.domain.getId());
		domain.setDescription("Regions, edited");
		EditDomainRequest req = new EditDomainRequest();
		req.setDomain(domain);
		req.setVersion(regions.version);
		req.setLabel("Without French");
		// Drops French, the second language, and adds German through language(3).
		req.getDeletedLanguages().add(domain.getLanguages().get(1));
		req.getAddedLanguages().addAll(language(3));
		// The Warehouse channel is changed in place and sent in the edited list; Archive goes in
		// the added list.
		PublishChannel warehouse = domain.getChannels().get(0);
		warehouse.setSchema("DW");
		req.getEditedChannels().add(warehouse);
		req.getAddedChannels().add(channel("Archive"));
		CreateDomainResponse edited = call(admin, "editDomain", req);
		// The language change makes version 3, and the edit ends with the domain unlocked.
		assertEquals(3, edited.getVersion().getVersion());
		assertEquals(Arrays.asList("English", "German"), names(edited.getDomain().getLanguages(), Language::getName));
		assertEquals("Regions, edited", edited.getDomain().getDescription());
		assertFalse(edited.getDomain().getLockedStatus().isLocked());
		// Archive keeps schema RD from channel(), while Warehouse shows its new schema DW.
		assertEquals(Arrays.asList("Archive:RD", "Warehouse:DW"), names(call(admin, "getPublishChannels", domain.getId()), (PublishChannel c) -> c.getName() + ":" + c.getSchema()));
		// The French value went with its language in version 3 only.
		Item france = regions.item("FR");
		// Version 2 still holds both of France's values.
		assertEquals(2, values(france, regions.version).size());
		assertEquals(1, values(france, edited.getVersion()).size());

		// Without attribute or language changes there is no new version.
		call(admin, "lockDomain", domain.getId());
		// A request with only a channel deletion: editDomain answers no version and the channel
		// list keeps only Archive.
		req = new EditDomainRequest();
		req.setDomain(edited.getDomain());
		req.getDeletedChannels().add(warehouse);
		edited = call(admin, "editDomain", req);
		assertNull(edited.getVersion());
		assertEquals(Arrays.asList("Archive"), names(edited.getDomain().getChannels(), PublishChannel::getName));
	}

	@Test
	void cloneDomainCopiesTheLatestVersionKeepingDescriptionAndScope() throws Exception {
		Fixture regions = tree("Cloned regions");
		// The clone gets the new name and keeps the original's description and public flag; the
		// two string arguments and the flag are passed as given.
		DuplicateDomainResponse clone = call(admin, "cloneDomain", regions.domain, "Clone of regions", "CLONE", false);
		DomainMetadata copy = clone.getNewDomain();
		assertEquals("Clone of regions", copy.getName());
		assertEquals("Cloned regions of the world", copy.getDescription());
		assertTrue(copy.isPublicFlag());
		// A public clone is listed for analyst too.
		assertTrue(names(call(signIn("analyst"), "getDomains"), Domain::getName).contains("Clone of regions"));
		assertEquals(1, clone.getNewVersion().getVersion());
		// The clone's version 1 is locked by the cloning user, while the original stays unlocked.
		assertTrue(clone.getNewVersion().getLockedStatus().isLockedBy((RdmUser) call(admin, "getRdmUser")));
		assertFalse(clone.getOriginalDomain().getLockedStatus().isLocked());
		Fixture copied = new Fixture(copy, clone.getNewVersion());
		// The copy holds the items of version 2 with their values, Paris among them.
		assertEquals(Arrays.asList("AS", "EU"), names(copied.items(null), Item::getValue));
		assertEquals("Paris", values(copied.item("FR"), clone.getNewVersion()).get(0).getValue());
		// A second clone under the same name is refused even with the last argument true.
		assertTrue(refusal(admin, "cloneDomain", regions.domain, "Clone of regions", "CLONE", true).contains("already exists"));
	}

	@Test
	void deleteDomainTakesItsVersionsAlong() throws Exception {
		Fixture regions = tree("Deleted regions");
		// Deleting succeeds because tree() leaves the domain unlocked.
		assertEquals(0, code(admin, "deleteDomain", regions.domain.getId()));
		assertEquals(13, code(admin, "getDomain", regions.domain.getId()));
		// getVersions answers an empty list once the domain is gone.
		assertTrue(((List<?>) call(admin, "getVersions", regions.domain.getId())).isEmpty());
		// Another user still showing the deleted domain is told it is gone.
		AMFConnection analyst = signIn("analyst");
		// A second user gets 13 from delete, enable and disable on the deleted domain.
		assertEquals(13, code(analyst, "deleteDomain", regions.domain.getId()));
		assertEquals(13, code(analyst, "enableDomain", regions.domain.getId()));
		assertEquals(13, code(analyst, "disableDomain", regions.domain.getId()));
	}

	@Test
	void aLockHeldByAnotherUserRefusesTheOthersUntilForced() throws Exception {
		Fixture regions = tree("Locked regions");
		int id = regions.domain.getId();
		AMFConnection analyst = signIn("analyst");
		// analyst can lock admin's public domain, since tree() left it unlocked.
		assertEquals(0, code(analyst, "lockDomain", id));
		QueryResult refused = call(admin, "lockDomain", id);
		// The refusal carries the holder's LockedStatus as its data.
		assertEquals(10, refused.getCode());
		assertEquals("analyst", ((LockedStatus) refused.getData()).getLockedBy());
		assertEquals(10, code(admin, "unlockDomain", id, false));
		assertEquals(10, code(admin, "disableDomain", id));
		assertEquals(10, code(admin, "deleteDomain", id));
		// Saving a version is refused with 10 as well while analyst holds the lock.
		assertEquals(10, saveVersion(admin, regions.domain, regions.version, "Refused").getCode());
		// getLockedVersion answers the locked version while analyst holds the lock, and null after
		// the forced unlock.
		assertEquals(regions.version.getId(), ((Version) call(admin, "getLockedVersion", id)).getId());
		// With true, unlockDomain lifts a lock that another user holds.
		assertEquals(0, code(admin, "unlockDomain", id, true));
		assertNull(call(admin, "getLockedVersion", id));
		// Once no one holds the lock, saving a version answers 14.
		assertEquals(14, saveVersion(admin, regions.domain, regions.version, "Not locked").getCode());
		// An id that no domain has answers 13.
		assertEquals(13, code(admin, "lockDomain", 999999));
	}

	@Test
	void createAttributeAddsToTheCatalogueOnce() throws Exception {
		Attribute attribute = new Attribute();
		attribute.setName("Population");
		attribute.setDescription("Inhabitants");
		Attribute created = call(admin, "createAttribute", attribute);
		// The new attribute gets its own id, not Capital's.
		assertNotEquals(capital.getId(), created.getId());
		DomainDialogModel dialog = call(admin, "getDomainDialogModelForCreate");
		// The create dialog lists the whole attribute catalogue, Capital first and then
		// Population.
		assertEquals(Arrays.asList("Capital", "Population"), names(dialog.getAllAttributes(), Attribute::getName));
		// Creating the same attribute a second time is refused with a fault saying it already
		// exists.
		assertTrue(refusal(admin, "createAttribute", attribute).contains("already exists"));
	}

	@Test
	void createVersionSavesUpdatesAndDeletesAsANewVersion() throws Exception {
		Fixture regions = tree("Versioned regions");
		int id = regions.domain.getId();
		// getVersions lists the newest version first, and getLatestVersion answers version 2.
		assertEquals(Arrays.asList(2, 1), names(call(admin, "getVersions", id), Version::getVersion));
		assertEquals(regions.version.getId(), ((Version) call(admin, "getLatestVersion", id)).getId());
		// tree() leaves version 2 unlocked.
		assertFalse(regions.version.getLockedStatus().isLocked());

		// Each save needs the lock, so it is taken again before each saveVersion below.
		call(admin, "lockDomain", id);
		Item france = regions.item("FR");
		Item asia = regions.item("AS");
		france.setDisplayValue("French Republic");
		// The update sends France with its parent item as read from the same version.
		france.setParent(regions.item("EU"));
		ItemChangeModel update = change(ItemChangeKind.UPDATE, france);
		AttributeValue paris = values(france, regions.version).get(0);
		// Replaces the English value: the stored value's id and itemAttributeId name it, and
		// language 1 is kept.
		update.setChangedAttrValues(new AttributeValue[] {value(paris.getId(), paris.getItemAttributeId(), "Paris, Ile-de-France", 1)});
		// One save both updates France and deletes Asia; Japan, below Asia, is gone from version 3
		// too.
		QueryResult saved = saveVersion(admin, regions.domain, regions.version, "Asia gone", update, change(ItemChangeKind.DELETE, asia));
		Version v3 = (Version) saved.getData();
		// The save makes version 3 and leaves it unlocked.
		assertEquals(3, v3.getVersion());
		assertFalse(v3.getLockedStatus().isLocked());
		Fixture third = new Fixture(regions.domain, v3);
		assertEquals(Arrays.asList("EU"), names(third.items(null), Item::getValue));
		assertEquals("French Republic", third.item("FR").getDisplayValue());
		assertEquals("Paris, Ile-de-France", values(france, v3).get(0).getValue());
		assertNull(third.item("JP"));
		// Version 2 stays as it was.
		assertEquals("France", regions.item("FR").getDisplayValue());
		assertEquals(Arrays.asList("AS", "EU"), names(regions.items(null), Item::getValue));

		// Taking the attribute away from France.
		call(admin, "lockDomain", id);
		ItemChangeModel drop = change(ItemChangeKind.UPDATE, third.item("FR"));
		drop.getItem().setParent(third.item("EU"));
		// Deletes every attribute France has in version 3.
		drop.setDeleteAttributes(attributes(france, v3).toArray(new ItemAttribute[0]));
		Version v4 = (Version) saveVersion(admin, regions.domain, v3, "No capital", drop).getData();
		assertEquals(0, attributes(france, v4).size());
		// France stays below Europe next to Germany in version 4.
		assertEquals(Arrays.asList("DE", "FR"), names(new Fixture(regions.domain, v4).items(third.item("EU")), Item::getValue));

		// A change the server refuses takes the new version away again.
		call(admin, "lockDomain", id);
		// The key is 62 characters long, over the limit of fifty.
		Item tooLong = item("A key longer than the fifty characters that item keys may have", "Refused", null);
		// (The fault carries the server's AxisFault, which only an untyped connection reads.)
		AMFConnection untyped = server.signIn("admin", "admin");
		assertThrows(ServerStatusException.class, () -> saveVersion(untyped, regions.domain, v4, "Refused", change(ItemChangeKind.CREATE, tooLong)));
		// The latest version is still 4, since the refused save left no new version.
		assertEquals(4, ((Version) call(admin, "getLatestVersion", id)).getVersion());
	}

	@Test
	void itemsComeByParentAndAlongTheWayToAnItem() throws Exception {
		Fixture regions = tree("Item regions");
		List<Item> top = regions.items(null);
		assertEquals(Arrays.asList("AS", "EU"), names(top, Item::getValue));
		// Root items come without their children loaded: Europe reports children to load but holds
		// none.
		assertTrue(top.get(1).isHasChildrenToLoad());
		assertNull(top.get(1).getChildren());
		assertEquals(Arrays.asList("DE", "FR"), names(regions.items(top.get(1)), Item::getValue));
		Item france = regions.item("FR");
		// With France's id as the last argument, getItems answers the root items with the way to
		// France filled in: Europe at index 1 is populated, and each of its children points back
		// to it as parent.
		List<Item> path = call(admin, "getItems", regions.domain, regions.version, null, france.getId());
		Item europe = path.get(1);
		assertTrue(europe.isPopulated());
		assertEquals(Arrays.asList("DE", "FR"), names(europe.getChildren(), Item::getValue));
		assertEquals("EU", europe.getChildren().get(1).getParent().getValue());
		// France's attribute in version 2 is Capital.
		assertEquals("Capital", attributes(france, regions.version).get(0).getName());
		// Each value carries its language code: en for language 1 and fr for language 2.
		assertEquals(Arrays.asList("Paris:en", "Paris (fr):fr"), names(values(france, regions.version), v -> v.getValue() + ":" + v.getLanguage()));
		// Germany has no attribute, so it has no values.
		assertEquals(0, values(regions.item("DE"), regions.version).size());
	}

	@Test
	void searchFindsNamesKeysLabelsAndValuesAndLeadsToTheItem() throws Exception {
		Fixture regions = tree("Searched regions");
		int id = regions.domain.getId();
		// search covers every domain, and each tree() domain has a France, so the hits are
		// narrowed to this domain's id.
		List<SearchResult> hits = ((List<SearchResult>) call(admin, "search", "fran")).stream()
				.filter(r -> r.getDomainId() == id).collect(Collectors.toList());
		// Within this domain only the item label France matches "fran", and it is found in version
		// 2.
		assertEquals(Arrays.asList("DOMAIN_ITEM_VALUE:France:2"), names(hits, r -> r.getType() + ":" + r.getValue() + ":" + r.getDomainVersion()));
		assertEquals("admin", hits.get(0).getAccountName());
		// Searching the full name matches the description, which is the name plus " of the world",
		// and the name, in that order.
		assertEquals(Arrays.asList(SearchResultItemType.DOMAIN_DESCRIPTION, SearchResultItemType.DOMAIN_NAME), names(call(admin, "search", "Searched regions"), SearchResult::getType));

		AdvancedSearchMetaData options = call(admin, "getAdvancedSearchMetaData");
		// The advanced search offers five field options and four languages.
		assertEquals(5, options.getFieldOptions().size());
		assertEquals(4, options.getLanguageOptions().size());
		SearchOption domain = options.getDomainsOptions().stream().filter(o -> "Searched regions".equals(o.getValue())).findFirst().get();
		SearchOption french = options.getLanguageOptions().stream().filter(o -> "French".equals(o.getValue())).findFirst().get();
		AdvancedSearchCriteria criteria = new AdvancedSearchCriteria();
		criteria.getFilterDomains().add(domain);
		criteria.getFilterLanguages().add(french);
		criteria.setShowCurrentVersion(true);
		// Filtered to this domain and to French with the current version shown, only the French
		// value matches "paris".
		List<SearchResult> paris = call(admin, "advancedSearch", "paris", criteria);
		assertEquals(Arrays.asList("Paris (fr):French"), names(paris, r -> r.getValue() + ":" + r.getLanguage()));
		// Asking for private domains only leaves no hit, since this domain is public.
		criteria.setShowPrivateOnly(true);
		assertTrue(((List<?>) call(admin, "advancedSearch", "paris", criteria)).isEmpty());

		// The drill-through leads from the hit to its item: French as the value language, Europe
		// then France as the ancestry, and version 2.
		QueryResult drill = call(admin, "getSearchItemDrillThrough", paris.get(0));
		assertEquals(0, drill.getCode());
		ItemSelectionModel selection = ((SearchItemDrillThroughModel) drill.getData()).getItemSelection();
		assertEquals("fr", selection.getAttrValueLanguage());
		assertEquals(Arrays.asList(regions.item("EU").getId(), regions.item("FR").getId()), selection.getItemAncestry());
		assertEquals(regions.version.getId(), ((SearchItemDrillThroughModel) drill.getData()).getVersion().getId());
	}

	@Test
	void publishDomainRunsThePublishJobWhichWritesThePublishLog() throws Exception {
		Fixture regions = tree("Published regions");
		int id = regions.domain.getId();
		List<PublishChannel> channels = call(admin, "getPublishChannels", id);
		// Publishes over the domain's channels as read back; the message reports the rows
		// inserted.
		QueryResult published = call(admin, "publishDomain", channels);
		assertEquals(0, published.getCode());
		assertTrue(published.getMessage().contains("INSERT: 1 rows"), published.getMessage());
		List<PublishLog> logs = call(admin, "getPublishLogs", id);
		// The log counts five items, two regions and three countries, in version 2.
		assertEquals("Published version 2 of Published regions (5 items) to Warehouse at REFDATA.RD", logs.get(0).getText());
		assertEquals("admin", logs.get(0).getUser());
		assertTrue(logs.get(0).getDate() != null);
		// Clearing leaves the domain with no log entries.
		call(admin, "clearPublishLogs", id);
		assertTrue(((List<?>) call(admin, "getPublishLogs", id)).isEmpty());
	}

	/**
	 * A comma-delimited file with double quotes as the text qualifier, sent as UTF-8 bytes.
	 */
	private static ImportFile csv(String name, String text) {
		ImportFile file = new ImportFile();
		file.setFileName(name);
		file.setFileData(text.getBytes(StandardCharsets.UTF_8));
		file.setFieldDelimiter(",");
		file.setTextQualifier("\"");
		return file;
	}

	/**
	 * Maps source column i to columns[i]. A name made only of digits is an attribute id and sets
	 * the attribute flag; any other name, such as ITEM_KEY, is passed as a column name.
	 */
	private static List<ImportColumnMapping> mappings(ImportFilePreviewResult preview, String... columns) {
		List<ImportColumnMapping> mappings = new ArrayList<>();
		for (int i = 0; i < columns.length; i++) {
			ImportColumnMapping mapping = new ImportColumnMapping();
			mapping.setSourceColumn(preview.getSourceColumns().get(i));
			DomainColumn column = new DomainColumn();
			column.setAttribute(columns[i].matches("\\d+"));
			column.setValue(columns[i]);
			mapping.setDomainColumn(column);
			mappings.add(mapping);
		}
		return mappings;
	}

	@Test
	void importReadsThePostedFileWithTheMappingAndLeavesTheBadRowOut() throws Exception {
		CreateDomainResponse created = create(admin, "Imported regions", DomainType.TREE, true);
		DomainMetadata domain = created.getDomain();
		ImportFile file = csv("regions.csv", "Key,Label,Parent,Capital\nEU,Europe,,\n\"FR\",\"France, the\",EU,Paris\n"
				+ "IT,Italy,XX,Rome\nDE,Germany,EU,Berlin\nAS,Asia,,\n");
		// The first preview stores the file on the server, so the second preview below replaces
		// it.
		call(admin, "getImportFilePreview", file);
		// The file is there from the first preview: it is replaced.
		file.setFileData((new String(file.getFileData(), StandardCharsets.UTF_8) + "JP,Japan,AS,Tokyo\n").getBytes(StandardCharsets.UTF_8));
		// The second preview is of the grown file: six data rows below the header.
		ImportFilePreviewResult preview = call(admin, "getImportFilePreview", file);
		assertEquals(Arrays.asList("Key", "Label", "Parent", "Capital"), names(preview.getSourceColumns(), c -> c.getName()));
		assertEquals(6, preview.getData().size());
		// The quoted field keeps its comma: "France, the" is one value.
		assertEquals(Arrays.asList("FR", "France, the", "EU", "Paris"), (Object) preview.getData().get(1));

		// Key, label, parent key and the Capital attribute, in the file's column order.
		List<ImportColumnMapping> mappings = mappings(preview, "ITEM_KEY", "ITEM_LABEL", "PARENT_KEY", Integer.toString(capital.getId()));
		// The item preview builds the tree before anything is written. IT names the parent XX that
		// no row has, so it stays at the root and counts once as an unknown parent.
		ImportItemPreviewResult items = call(admin, "getImportItemPreview", domain, preview.getProfileId(), file, mappings);
		assertEquals(Arrays.asList("EU", "IT", "AS"), names(items.getItems(), Item::getValue));
		assertEquals(Arrays.asList("FR", "DE"), names(items.getItems().get(0).getChildren(), Item::getValue));
		assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(items.getMessage().getDuplicateCount(), items.getMessage().getMissingKeyCount(), items.getMessage().getUnknownParentCount()));

		// The run reuses the profile from the preview and writes into version 1 from createDomain.
		QueryResult result = call(admin, "runImportProcess", domain, preview.getProfileId(), file);
		assertEquals(0, result.getCode(), result.getMessage());
		Fixture imported = new Fixture(domain, created.getVersion());
		assertEquals(Arrays.asList("AS", "EU"), names(imported.items(null), Item::getValue));
		assertEquals(Arrays.asList("DE", "FR"), names(imported.items(imported.item("EU")), Item::getValue));
		// The row with the unknown parent is left out of the import.
		assertNull(imported.item("IT"));
		assertEquals("France, the", imported.item("FR").getDisplayValue());
		// Japan, added by the replaced file, is imported with its capital.
		assertEquals("Tokyo", values(imported.item("JP"), created.getVersion()).get(0).getValue());
		// Europe's empty Capital field stores no value.
		assertEquals(0, values(imported.item("EU"), created.getVersion()).size());
	}

	@Test
	void aLineWithoutAKeyLeavesTheTreePreviewItsRoots() throws Exception {
		DomainMetadata domain = create(admin, "Compass regions", DomainType.TREE, true).getDomain();
		ImportFile file = csv("compass.csv", "Key,Label,Parent\nEAST,East,\nE1,East one,EAST\n,No key,\nWEST,West,\nW1,West one,WEST\n");
		ImportFilePreviewResult preview = call(admin, "getImportFilePreview", file);
		ImportItemPreviewResult items = call(admin, "getImportItemPreview", domain, preview.getProfileId(), file,
				mappings(preview, "ITEM_KEY", "ITEM_LABEL", "PARENT_KEY"));
		// The keyless row still appears as a root between EAST and WEST, and the rows after it
		// still find their parents.
		assertEquals(Arrays.asList("EAST", "", "WEST"), names(items.getItems(), Item::getValue));
		assertEquals(Arrays.asList("E1"), names(items.getItems().get(0).getChildren(), Item::getValue));
		assertEquals(Arrays.asList("W1"), names(items.getItems().get(2).getChildren(), Item::getValue));
		assertEquals(1, items.getMessage().getMissingKeyCount());
	}

	@Test
	void aRunningImportRefusesLockUnlockAndDelete() throws Exception {
		CreateDomainResponse created = create(admin, "Busy regions", DomainType.LIST, true);
		int id = created.getDomain().getId();
		ImportFile file = csv("busy.csv", "Key\nA\nB\n");
		ImportFilePreviewResult preview = call(admin, "getImportFilePreview", file);
		call(admin, "getImportItemPreview", created.getDomain(), preview.getProfileId(), file, mappings(preview, "ITEM_KEY"));
		// Runs the import on another thread with its own admin connection, so this thread can make
		// calls while the import runs.
		CompletableFuture<QueryResult> running = CompletableFuture.supplyAsync(() -> {
			try {
				return call(signIn("admin"), "runImportProcess", created.getDomain(), preview.getProfileId(), file);
			} catch (Exception e) {
				// Wraps the checked exception, since the supplier cannot throw one; running.get()
				// then reports it.
				throw new IllegalStateException(e);
			}
		});
		WSProcessManager processes = null;
		// Polls up to 100 times, 50 ms apart (about 5 seconds), until the process manager kept in
		// the servlet context lists a process for this domain. If none appears, the loop ends and
		// the checks below run anyway.
		for (int i = 0; i < 100 && (processes == null || processes.getProcess(p -> p.getDomainId() == id) == null); i++) {
			Thread.sleep(50);
			processes = (WSProcessManager) server.root().getServletContext().getAttribute("RDM_PROCESS_MANAGER");
		}
		// While the import runs, lock, forced unlock and delete each answer 18.
		assertEquals(18, code(admin, "lockDomain", id));
		assertEquals(18, code(admin, "unlockDomain", id, true));
		assertEquals(18, code(admin, "deleteDomain", id));
		// Waits for the import to end, which must succeed.
		assertEquals(0, running.get().getCode());
		// After the import a plain unlock succeeds, and the two keys from the file are the
		// domain's root items.
		assertEquals(0, code(admin, "unlockDomain", id, false));
		assertEquals(Arrays.asList("A", "B"), names(new Fixture(created.getDomain(), created.getVersion()).items(null), Item::getValue));
	}
}
