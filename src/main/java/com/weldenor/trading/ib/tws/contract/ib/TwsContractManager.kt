package com.weldenor.trading.ib.tws.contract.ib
