-- Stand-in for the DMS server's monitor process service GetDefaultValues.djf: outputs
-- DEFAULT_STATUSES and DEFAULT_REASONS, the values offered for an execution's STATUS and REASON.
SELECT NAME, VAL FROM MON_DEFAULT ORDER BY NAME
