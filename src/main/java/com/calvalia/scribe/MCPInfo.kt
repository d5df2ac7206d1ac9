package com.calvalia.scribe

/** MCP-server status. */
data class MCPInfo(var on: Boolean = false, var key: String = "", var url: String = "", var claudeCode: String = "")
